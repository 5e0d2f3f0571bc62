package org.oblenex.player.hdvideoplayer.Advertize;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.g;

/**
 * preload is always true, so the dialog is used whenever adManager.preloadDialog is non-null.
 */
public final class ShowPreloadAdListener extends PreloadAdListener {

    final AdManager adManager;
    final g interstitial;
    final boolean preload;

    public ShowPreloadAdListener(AdManager adManager, Context context, g inter) {
        super(context);
        this.adManager = adManager;
        this.interstitial = inter;
        this.preload = true;
    }

    @Override
    public final void a() {
        super.a();
        if (interstitial.a.a()) {
            try {
                if (adManager.preloadDialog != null && preload) {
                    if (!adManager.preloadDialog.isShowing()) {
                        adManager.preloadDialog.show();
                    }


                    // Must be constructed on a Looper thread. preloadDialog is read again when the
                    // 2000 ms delay ends, not captured now.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            interstitial.a.c();
                            try {
                                if (adManager.preloadDialog != null && preload) {
                                    if (adManager.preloadDialog.isShowing()) {
                                        adManager.preloadDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, 2000);

                } else {
                    interstitial.a.c();
                }
            } catch (Exception e) {
                // On any failure, c() is still called, without the dialog.
                if (interstitial != null) {
                    interstitial.a.c();
                }
            }
        }
    }


    /**
     * The preload dialog is not cancelable, so this dismissal is the only way it closes after
     * a(int).
     */
    @Override
    public final void a(int i) {
        super.a(i);
        if (adManager.preloadDialog != null && preload) {
            if (adManager.preloadDialog.isShowing()) {
                adManager.preloadDialog.dismiss();
            }
        }
    }
}
