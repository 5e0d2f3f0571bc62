// Stand-in for the support library's DrawerLayout: a FrameLayout whose child with a start/end layout_gravity
// is the drawer, hidden while closed. a() opens it, b() closes it, c()/d() tell whether it is open; a(listener)
// adds a listener that hears the slide offset and the opened (a) / closed (b) events.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {
    private final ArrayList<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    public void a() {
        slide(true);
    }

    public void b() {
        slide(false);
    }

    public boolean c() {
        return drawer().getVisibility() == VISIBLE;
    }

    public boolean d() {
        return c();
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }

    private void slide(boolean open) {
        View drawer = drawer();
        if (c() == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                listener.a(drawer);
            } else {
                listener.b(drawer);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);
    }
}
