// Stand-in for the Mobile Ads SDK's InterstitialAd under its obfuscated name; nothing is fetched.
// A load marks the ad loaded and tells the listener (posted on the main looper); the field a
// answers a() "is loaded" and c() shows: the listener hears opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    public final Ad a = new Ad();
    private a_2 listener;

    public g(Context context) {
    }

    // Ad unit id
    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            a.loaded = true;
            if (listener != null) {
                listener.a();
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public final class Ad {
        boolean loaded;

        public boolean a() {
            return loaded;
        }

        public void c() {
            loaded = false;
            if (listener != null) {
                listener.b();
                listener.c();
            }
        }
    }
}
