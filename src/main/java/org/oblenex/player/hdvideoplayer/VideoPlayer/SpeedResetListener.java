/*
 * Click handler that the playback-speed dialog attaches to its reset control; each click puts the
 * dialog's FloatSeekBar back at 1.0, the normal speed.
 */
package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.view.View;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedResetListener implements View.OnClickListener {
    final VideoPlayerControls controls;

    final FloatSeekBar videoSpeed;
    SpeedResetListener( VideoPlayerControls videoPlayerControls,
                           FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.videoSpeed = floatSeekBar;
    }
    public void onClick(View view) {
        this.videoSpeed.setValue(1.0f);
    }
}
