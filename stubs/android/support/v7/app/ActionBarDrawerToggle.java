// Stand-in for the support library's ActionBarDrawerToggle: a drawer listener whose icon, the slider (three bars
// that turn as the drawer opens), sits on the toolbar's navigation button, which runs the toolbar navigation
// click listener. DrawerFragment does the work of setDrawerIndicatorEnabled and syncState itself, so the
// library's inner fields and steps it uses are public here: drawerLayout, slider, drawerIndicatorEnabled, the
// open/close descriptions (string ids), setActionBarUpIndicator and setPosition.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public final DrawerLayout drawerLayout;
    public final Drawable slider;
    public boolean drawerIndicatorEnabled;
    public int openDrawerContentDescRes;
    public int closeDrawerContentDescRes;
    private View.OnClickListener toolbarNavigationClickListener;
    private final Toolbar toolbar;

    /**
     * Unlike the library's constructor, this one takes no open/close description ids, so they stay
     * 0 until set.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.slider = new Bars((int) (24 * activity.getResources().getDisplayMetrics().density));
        // The button only forwards to the listener set below and fails on null without one, while
        // the library toggles the drawer itself when the indicator is enabled.
        toolbar.setNavigationOnClickListener(v -> toolbarNavigationClickListener.onClick(v));
    }

    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        toolbarNavigationClickListener = listener;
    }

    public void setActionBarUpIndicator(Drawable icon, int description) {
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationContentDescription(description);
    }

    public void setPosition(float position) {
        ((Bars) slider).position = position;
        slider.invalidateSelf();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlike the library, this does not switch the navigation description.
        setPosition(1f);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0f);
    }

    private static final class Bars extends Drawable {
        final Paint paint = new Paint();
        final int size;
        float position;

        Bars(int size) {
            this.size = size;
            paint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float unit = r.height() / 10f;
            canvas.save();
            canvas.rotate(180 * position, r.exactCenterX(), r.exactCenterY());
            for (int i = 0; i < 3; i++) {
                canvas.drawRect(r.left + unit, r.top + (2 + 3 * i) * unit, r.right - unit, r.top + (3 + 3 * i) * unit, paint);
            }
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
