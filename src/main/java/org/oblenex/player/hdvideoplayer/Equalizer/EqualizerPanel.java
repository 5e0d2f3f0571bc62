/*
 * Builds a vertical, semi-transparent panel with a frequency label and a slider for each band of
 * an Equalizer. It attaches that Equalizer to the given audio session and enables it at once.
 * Moving a slider writes the band's new level straight to the effect, and the panel itself only
 * shows or hides.
 */
package org.oblenex.player.hdvideoplayer.Equalizer;

import android.content.Context;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.oblenex.player.hdvideoplayer.R;

/**
 * A panel over the player with one slider per band of the equalizer on the given audio session;
 * each slider sets its band's level, starting flat (0 dB). It starts hidden; closeButton gets its listener from the
 * caller.
 */
public class EqualizerPanel extends LinearLayout {
    public final Button closeButton;
    private final Equalizer equalizer;

    public EqualizerPanel(Context context, int audioSessionId) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        setVisibility(GONE);
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        // Band levels are in millibels. The slider runs from 0 to max minus min, and progress plus
        // minLevel is the level, so a range of -1500 to 1500 gives a bar of 3000 steps.
        final short minLevel = equalizer.getBandLevelRange()[0];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            // getCenterFreq reports milliHertz, so dividing by 1000 gives whole hertz.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            addView(label);
            SeekBar seekBar = new SeekBar(context);
            seekBar.setMax(equalizer.getBandLevelRange()[1] - minLevel);
            // Progress -minLevel is level 0, which is flat. It is set before the listener is
            // attached, so no level is written while the panel is built.
            seekBar.setProgress(-minLevel);
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(seekBar);
        }
        closeButton = new Button(context);
        closeButton.setText(R.string.equalizer_close);
        addView(closeButton);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
