// Stand-in for ExoPlayer's PlaybackControlView: only its VisibilityListener is used.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    /** Told the controller's new visibility (View.VISIBLE, View.GONE). */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
