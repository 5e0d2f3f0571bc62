/*
 * Lowers the speed slider by one 0.05 step per click.
 */
package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.view.View;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedDownListener implements View.OnClickListener {

    final VideoPlayerControls controls;

    final FloatSeekBar videoSpeed;

    SpeedDownListener(VideoPlayerControls videoPlayerControls, FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.videoSpeed = floatSeekBar;
    }
    public void onClick(View view) {
        // Steps down 0.05 only while at least 0.25, so the lowest reachable value is about 0.20.
        if (this.videoSpeed.getValue() >= 0.25d) {
            // setValue rounds to hundredths, so 0.25 becomes 0.20, while at 0.24 the test fails
            // and the click does nothing.
            this.videoSpeed.setValue(this.videoSpeed.getValue() - 0.05f);
        }

    }
}
