/*
 * Reacts to every change of the speed slider by reading its float value, showing it and passing it
 * to the controls' player. fromUser is not checked, so a change made in code is applied the same
 * as a drag.
 */
package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class SpeedChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerControls controls;

    final TextView speedDisplay;
    final FloatSeekBar videoSpeed;

    SpeedChangeListener(VideoPlayerControls videoPlayerControls, TextView textView, FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.speedDisplay = textView;
        this.videoSpeed = floatSeekBar;
    }

    /**
     * The speed and the pitch both get the slider value. The label shows it with an "x"
     * suffix.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.speedDisplay.setText(String.valueOf(this.videoSpeed.getValue()) + "x");
        // Giving pitch the same value as speed makes the sound rise or fall with it; at 1.5, both
        // speed and pitch are 1.5.
        PlaybackParameters playbackParameters = new PlaybackParameters(this.videoSpeed.getValue(), this.videoSpeed.getValue());
        this.controls.exoPlayer.setPlaybackParameters(playbackParameters);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
