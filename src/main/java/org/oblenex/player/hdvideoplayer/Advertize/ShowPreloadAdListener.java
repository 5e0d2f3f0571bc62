/*
 * An ad listener that shows its interstitial as soon as it loads. When AdManager's shared preload
 * dialog exists, that dialog is shown first as a two-second lead-in. If the ad fails to load, the
 * listener dismisses the dialog. Instances come from AdManager.createInterstitialListener, and the
 * dialog comes from AdManager.attachActivity or showPreloadAd.
 */
package org.oblenex.player.hdvideoplayer.Advertize;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.InterstitialAd;

public final class ShowPreloadAdListener extends PreloadAdListener {

    final AdManager adManager;
    final InterstitialAd interstitial;
    final boolean preload;

    public ShowPreloadAdListener(AdManager adManager, Context context, InterstitialAd inter) {
        super(context);
        this.adManager = adManager;
        this.interstitial = inter;
        // Always true here, so the dialog path depends only on whether AdManager.preloadDialog
        // exists.
        this.preload = true;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        if (interstitial.isLoaded()) {
            try {
                // preloadDialog stays null until AdManager.createPreloadDialog has run; in that
                // case the else branch shows the ad at once.
                if (adManager.preloadDialog != null && preload) {
                    if (!adManager.preloadDialog.isShowing()) {
                        adManager.preloadDialog.show();
                    }


                    // new Handler() binds to the calling thread's Looper. The dialog stays up for
                    // 2000 ms; then the ad is shown and the dialog dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            interstitial.show();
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
                    interstitial.show();
                }
            } catch (Exception e) {
                // On any failure, show() is still called, without the dialog.
                if (interstitial != null) {
                    interstitial.show();
                }
            }
        }
    }


    /**
     * The preload dialog is not cancelable, so this dismissal is the only way it closes after
     * onAdFailedToLoad(int).
     */
    @Override
    public final void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        if (adManager.preloadDialog != null && preload) {
            if (adManager.preloadDialog.isShowing()) {
                adManager.preloadDialog.dismiss();
            }
        }
    }
}
