// Stand-in for the support library's SwipeRefreshLayout: a FrameLayout around a list. A pull (a downward drag
// of 64dp while the list is at its top, or pull()) shows the spinner (a ring in the first scheme colour)
// and calls the listener; setRefreshing shows or hides the spinner.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private ProgressBar spinner;
    private int color;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorIds) {
        // Only the first colour is kept, while the library's spinner cycles through all of them.
        color = getContext().getColor(colorIds[0]);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && spinner == null) {
            int unit = (int) (4 * getResources().getDisplayMetrics().density);
            GradientDrawable disc = new GradientDrawable();
            disc.setShape(GradientDrawable.OVAL);
            disc.setColor(Color.WHITE);
            disc.setStroke(unit / 2, color);
            spinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
            spinner.setBackground(disc);
            spinner.setPadding(2 * unit, 2 * unit, 2 * unit, 2 * unit);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            params.topMargin = 4 * unit;
            addView(spinner, params);
        }
        if (spinner != null) {
            spinner.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    public boolean isRefreshing() {
        return spinner != null && spinner.getVisibility() == VISIBLE;
    }

    /** What the user's pull does. */
    public void pull() {
        setRefreshing(true);
        listener.onRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing()
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density
                && !getChildAt(0).canScrollVertically(-1)) {
            // This fires as soon as the drag passes the distance, while the library waits for the
            // finger to lift.
            pull();
            return true;
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
