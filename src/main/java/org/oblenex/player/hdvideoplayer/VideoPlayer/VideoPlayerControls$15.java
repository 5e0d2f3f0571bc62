package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;

import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;

final class VideoPlayerControls$15 implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerControls controls;

    final TextView val$speedDisplay;
    final FloatSeekBar val$videoSpeed;

    VideoPlayerControls$15(VideoPlayerControls videoPlayerControls, TextView textView, FloatSeekBar floatSeekBar) {
        this.controls = videoPlayerControls;
        this.val$speedDisplay = textView;
        this.val$videoSpeed = floatSeekBar;
    }

    /**
     * Both constructor arguments of PlaybackParameters get the same slider value. The label shows it with an "x"
     * suffix.
     */
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        this.val$speedDisplay.setText(String.valueOf(this.val$videoSpeed.getValue()) + "x");
        PlaybackParameters playbackParameters = new PlaybackParameters(this.val$videoSpeed.getValue(), this.val$videoSpeed.getValue());
        this.controls.exoPlayer.setPlaybackParameters(playbackParameters);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
