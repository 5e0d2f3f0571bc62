// Stand-in for the support library's AppCompatDelegate, as e.f() returns it: a() is the action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public a_2 a() {
        ActionBar bar = activity.getActionBar();
        return bar == null ? null : new a_2(bar);
    }
}
