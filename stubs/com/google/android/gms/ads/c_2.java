// Stand-in for the Mobile Ads SDK's AdRequest (c_2) and its Builder (c_2.a_2); carries nothing.
package com.google.android.gms.ads;

public class c_2 {

    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
