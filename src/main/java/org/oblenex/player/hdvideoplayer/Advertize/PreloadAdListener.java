package org.oblenex.player.hdvideoplayer.Advertize;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Callbacks do nothing by default. onAdOpened() and onAdLeftApplication() are final, so subclasses
 * can override only onAdLoaded(), onAdFailedToLoad(int) and onAdClosed().
 */
public class PreloadAdListener extends AdListener {
    private Context context;

    public PreloadAdListener(Context context2) {
        context = context2;
    }

    @Override
    public void onAdFailedToLoad(int i) {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdLeftApplication() {
    }
}
