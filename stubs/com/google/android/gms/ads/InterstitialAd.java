// Stand-in for the Mobile Ads SDK's InterstitialAd under its own name; the same as g.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends g {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a(adUnitId);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public void setAdListener(a_2 listener) {
        a(listener);
    }
}
