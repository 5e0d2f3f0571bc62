// Stand-in for the support library's AppCompatActivity under its obfuscated name (android.support.v7.app.e):
// a(callback) starts an ActionMode (the contextual bar), f() gives the delegate whose a() is the action bar.
// AppCompatActivity extends it. Back ends a running action mode first, then collapses an expanded action view
// (both consume the key) before onBackPressed runs.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.b_2;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class e extends Activity {
    private ActionMode mode;

    public b_2 a(b_2.a_2 callback) {
        final ActionMode.Callback wrapped = (ActionMode.Callback) callback;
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

    public AppCompatDelegate f() {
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
