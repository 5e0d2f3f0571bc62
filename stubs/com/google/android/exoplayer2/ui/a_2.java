// Stand-in for ExoPlayer's PlaybackControlView (obfuscated `a_2`): only its VisibilityListener `c` is used.
package com.google.android.exoplayer2.ui;

public final class a_2 {
    /** Told the controller's new visibility (View.VISIBLE, View.GONE). */
    public interface c {
        void a(int visibility);
    }
}
