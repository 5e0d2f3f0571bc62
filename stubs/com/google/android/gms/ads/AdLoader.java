// Stand-in for the Mobile Ads SDK's AdLoader and its Builder; loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdLoader {

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }
    }
}
