// Stand-in for ExoPlayer's SimpleExoPlayerView: the view that holds the player. It draws no video (a plain
// black surface) and has no controller of its own that shows, so hiding it (`hideController()`) tells the visibility
// listener nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** No controller shows, so the listener is never told. */
    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
    }

    /** Hides the controller: none shows, so nothing changes. */
    public void hideController() {
    }
}
