// Stand-in for the support library's ActionBar under its obfuscated name (android.support.v7.app.a), over the
// framework ActionBar: a(boolean) shows the up arrow, b() shows the bar, c() hides it.
package android.support.v7.app;

import android.app.ActionBar;
import android.content.res.TypedArray;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    public void a(boolean showUp) {
        TypedArray theme = bar.getThemedContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        bar.setHomeAsUpIndicator(theme.getDrawable(0));
        theme.recycle();
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    public void b() {
        bar.show();
    }

    public void c() {
        bar.hide();
    }
}
