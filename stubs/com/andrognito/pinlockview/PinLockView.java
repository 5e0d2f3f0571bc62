// Stand-in for the PinLockView library's PinLockView: a keypad of digit keys 0-9 and a delete key
// (Buttons whose text and tag are "0".."9" and "Del") that builds a 4-digit PIN, lights the
// attached IndicatorDots and reports each change and the completed PIN to its PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {

    /**
     * The PIN length is fixed at four here, while the library takes it from a layout attribute or
     * a setter.
     */
    static final int LENGTH = 4;

    private IndicatorDots indicatorDots;
    private final List<Button> keys = new ArrayList<>();
    private final Button delete;
    private PinLockListener listener;
    private String pin = "";
    private int buttonSize = (int) (60 * getResources().getDisplayMetrics().density);

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Del"};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final Button key = new Button(context);
            key.setText(labels[i]);
            key.setTag(labels[i]);
            key.setOnClickListener(this::onKey);
            key.setVisibility(labels[i].isEmpty() ? INVISIBLE : VISIBLE);
            row.addView(key, new LayoutParams(buttonSize, buttonSize));
            keys.add(key);
        }
        delete = keys.get(labels.length - 1);
    }

    private void onKey(View key) {
        String label = (String) key.getTag();
        if (key == delete) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < LENGTH) {
            pin += label;
        } else {
            return;
        }
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            // On the fourth digit, the listener gets onPinChange and then onComplete here. The
            // library reports the last digit through onComplete alone.
            if (pin.length() == LENGTH) {
                listener.onComplete(pin);
            }
        }
    }

    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setShowDeleteButton(boolean show) {
        delete.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** Side of a key in pixels; keys shrink to fit three across and four down. */
    public void setButtonSize(int size) {
        buttonSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int side = buttonSize;
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED) {
            side = Math.min(side, MeasureSpec.getSize(widthSpec) / 3);
        }
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            side = Math.min(side, MeasureSpec.getSize(heightSpec) / 4);
        }
        for (Button key : keys) {
            key.getLayoutParams().width = side;
            key.getLayoutParams().height = side;
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
