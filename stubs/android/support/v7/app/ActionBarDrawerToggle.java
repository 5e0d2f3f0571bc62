// Stand-in for the support library's ActionBarDrawerToggle: a drawer listener whose icon b (three bars that
// turn as the drawer opens) sits on the toolbar's navigation button, which runs f. Fields as DrawerFragment
// reads them: a = the drawer layout, c_3 = indicator enabled, d/e = open/close descriptions (string ids).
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
    public final DrawerLayout a;
    public final Drawable b;
    public boolean c_3;
    public int d;
    public int e;
    public View.OnClickListener f;
    private final Toolbar toolbar;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.a = drawerLayout;
        this.toolbar = toolbar;
        this.b = new Bars((int) (24 * activity.getResources().getDisplayMetrics().density));
        toolbar.setNavigationOnClickListener(v -> f.onClick(v));
    }

    public void a(Drawable icon, int description) {
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationContentDescription(description);
    }

    public void a(float position) {
        ((Bars) b).position = position;
        b.invalidateSelf();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        a(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void a(View drawerView) {
        a(1f);
    }

    @Override
    public void b(View drawerView) {
        a(0f);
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
