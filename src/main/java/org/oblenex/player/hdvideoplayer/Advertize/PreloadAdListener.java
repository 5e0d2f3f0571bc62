package org.oblenex.player.hdvideoplayer.Advertize;

import android.content.Context;

/**
 * Callbacks do nothing by default. b() and d() are final, so subclasses can override only a(),
 * a(int) and c().
 */
public class PreloadAdListener extends com.google.android.gms.ads.a_2 {
    private Context context;

    public PreloadAdListener(Context context2) {
        context = context2;
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a() {

    }

    @Override
    public void c() {

    }

    @Override
    public final void b() {
    }

    @Override
    public final void d() {
    }
}
