// Stand-in for the PinLockView library's IndicatorDots: four dots, the first ones lit for the
// digits entered.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot = 8 * getResources().getDisplayMetrics().density;
    private int lit;

    /**
     * Dot size, spacing and drawables from layout attributes are ignored here. The library reads
     * them from the AttributeSet.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void updateDot(int count) {
        lit = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize((int) (dot * 4 * PinLockView.LENGTH), widthSpec), resolveSize((int) (dot * 3), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - dot * 4 * PinLockView.LENGTH) / 2 + dot * 2;
        for (int i = 0; i < PinLockView.LENGTH; i++, x += dot * 4) {
            paint.setColor(i < lit ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, getHeight() / 2f, dot, paint);
        }
    }
}
