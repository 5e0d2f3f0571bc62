// Stand-in for the support library's ActionBar, over the framework ActionBar.
package android.support.v7.app;

import android.content.res.TypedArray;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        // Unlike the library, this also resets the up icon from the theme.
        TypedArray theme = bar.getThemedContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        bar.setHomeAsUpIndicator(theme.getDrawable(0));
        theme.recycle();
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }
}
