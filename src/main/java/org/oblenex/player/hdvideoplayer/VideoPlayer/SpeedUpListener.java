/*
 * Raises the speed slider by one 0.05 step per click.
 */
package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.view.View;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedUpListener implements View.OnClickListener {

    final VideoPlayerControls controls;

    final FloatSeekBar videoSpeed;

    SpeedUpListener(VideoPlayerControls videoPlayerControls, FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.videoSpeed = floatSeekBar;
    }
    public void onClick(View view) {
        // Steps up 0.05 only while at most 4.0, so the highest reachable value is about 4.05.
        if (this.videoSpeed.getValue() <= 4.0d) {
            // setValue rounds to hundredths, so 4.00 becomes 4.05. The end of the bar's range
            // stops it lower if setRange set a smaller maximum.
            this.videoSpeed.setValue(this.videoSpeed.getValue() + 0.05f);
        }

    }
}
