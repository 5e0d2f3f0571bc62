package org.oblenex.player.hdvideoplayer.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over a float range set by setRange, in steps of 0.01. setValue moves the bar, so its
 * change listener fires when the value changes; values outside the range stop at its ends.
 */
public class FloatSeekBar extends SeekBar {
    /**
     * The lower end in hundredths.
     */
    private int min;

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float min, float max) {
        this.min = Math.round(min * 100);
        setMax(Math.round(max * 100) - this.min);
    }

    public float getValue() {
        return (min + getProgress()) / 100f;
    }

    public void setValue(float value) {
        setProgress(Math.round(value * 100) - min);
    }
}
