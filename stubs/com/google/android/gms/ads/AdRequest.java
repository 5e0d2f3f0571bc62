// Stand-in for the Mobile Ads SDK's AdRequest under its own name; the same as c_2.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {

    public static class Builder extends c_2.a_2 {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
