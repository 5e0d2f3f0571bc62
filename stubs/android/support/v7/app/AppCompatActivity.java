// Stand-in for the support library's AppCompatActivity, on the framework Activity: the Toolbar becomes the
// framework action bar (the theme must have no window action bar), and the support fragment manager is the
// framework one, which holds the fragments that layouts declare with <fragment>.
package android.support.v7.app;

import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends e {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
