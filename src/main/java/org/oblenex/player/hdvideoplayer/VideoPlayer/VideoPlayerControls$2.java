package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.view.View;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class  VideoPlayerControls$2 implements View.OnClickListener {

    final VideoPlayerControls controls;

    final FloatSeekBar val$videoSpeed;

    VideoPlayerControls$2(VideoPlayerControls videoPlayerControls, FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.val$videoSpeed = floatSeekBar;
    }
    public void onClick(View view) {
        // Steps up 0.05 only while at most 4.0, so the highest reachable value is about 4.05.
        if (this.val$videoSpeed.getValue() <= 4.0d) {
            this.val$videoSpeed.setValue(this.val$videoSpeed.getValue() + 0.05f);
        }

    }
}
