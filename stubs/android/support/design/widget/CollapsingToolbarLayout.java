// Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout (around the toolbar) that draws
// its title, when it has one, at its bottom left in the typeface given.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence title;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setExpandedTitleTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setCollapsedTitleTypeface(Typeface typeface) {
        // Collapsed and expanded titles share one paint in this stub, so this also changes the
        // expanded title's typeface, unlike the library, which keeps the two apart.
        setExpandedTitleTypeface(typeface);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (title != null) {
            float pad = 16 * getResources().getDisplayMetrics().density;
            canvas.drawText(title, 0, title.length(), pad, getHeight() - pad, paint);
        }
    }
}
