// Stand-in for the support library's DrawerLayout: a FrameLayout whose children with a start/end (or left/right)
// layout_gravity are drawers, hidden while closed; the gravity given to openDrawer, closeDrawer, isDrawerOpen
// and isDrawerVisible picks the drawer on that side (a drawer does not peek, so visible means open). Its
// listeners hear the slide offset and the opened / closed events.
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

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(int gravity) {
        slide(gravity, true);
    }

    public void closeDrawer(int gravity) {
        slide(gravity, false);
    }

    public boolean isDrawerOpen(int gravity) {
        // With no drawer on that side this fails on null, where the library returns false.
        return drawer(gravity).getVisibility() == VISIBLE;
    }

    public boolean isDrawerVisible(int gravity) {
        return isDrawerOpen(gravity);
    }

    private View drawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && (Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }

    private void slide(int gravity, boolean open) {
        View drawer = drawer(gravity);
        if (isDrawerOpen(gravity) == open) {
            return;
        }
        // The drawer jumps straight to its end state with one slide callback, where the library
        // animates and reports many offsets.
        drawer.setVisibility(open ? VISIBLE : GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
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

    /**
     * The library's listener also has onDrawerStateChanged, which this stub neither declares nor
     * calls.
     */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
