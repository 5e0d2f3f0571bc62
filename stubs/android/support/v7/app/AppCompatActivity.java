// Stand-in for the support library's AppCompatActivity, on the framework Activity: the Toolbar becomes the
// framework action bar (the theme must have no window action bar), and the support fragment manager is the
// framework one, which holds the fragments that layouts declare with <fragment>. startSupportActionMode starts
// an ActionMode (the contextual bar); getDelegate gives the delegate whose getSupportActionBar is the action
// bar. Back ends a running action mode first, then collapses an expanded action view (both consume the key)
// before onBackPressed runs.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class AppCompatActivity extends Activity {
    private ActionMode mode;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public ActionMode startSupportActionMode(final ActionMode.Callback wrapped) {
        if (mode != null) {
            mode.finish();
        }
        ActionMode started = new ActionMode(this, new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode m, Menu menu) {
                return wrapped.onCreateActionMode(m, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                return wrapped.onPrepareActionMode(m, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                return wrapped.onActionItemClicked(m, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode m) {
                mode = null;
                wrapped.onDestroyActionMode(m);
            }
        });
        mode = started.start() ? started : null;
        return mode;
    }

    public AppCompatDelegate getDelegate() {
        return new AppCompatDelegate(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mode != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mode.finish();
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && getActionBar() != null && getActionBar().collapseActionView()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
