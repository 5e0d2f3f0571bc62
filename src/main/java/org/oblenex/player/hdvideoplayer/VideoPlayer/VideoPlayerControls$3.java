package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.view.View;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class  VideoPlayerControls$3 implements View.OnClickListener {
    final VideoPlayerControls controls;

    final FloatSeekBar val$videoSpeed;
    VideoPlayerControls$3( VideoPlayerControls videoPlayerControls,
                           FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.val$videoSpeed = floatSeekBar;
    }
    public void onClick(View view) {
        // Resets the speed slider to 1.0. Its change listener then applies the new value.
        this.val$videoSpeed.setValue(1.0f);
    }
}
