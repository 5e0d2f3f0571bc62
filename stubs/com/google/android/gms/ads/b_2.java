// Stand-in for the Mobile Ads SDK's AdLoader (b_2) and its Builder (b_2.a_2); loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class b_2 {

    public static class a_2 {
        public a_2(Context context, String adUnitId) {
        }
    }
}
