// Stand-in for the support library's ActionMode under its obfuscated name (android.support.v7.view.b):
// c() finishes, d() invalidates, b(...) sets the subtitle. ActionMode extends it; b_2.a_2 is the callback,
// which ActionMode.Callback extends.
package android.support.v7.view;

public abstract class b_2 {
    public abstract void finish();

    public abstract void invalidate();

    public abstract void setSubtitle(CharSequence subtitle);

    public void c() {
        finish();
    }

    public void d() {
        invalidate();
    }

    public void b(CharSequence subtitle) {
        setSubtitle(subtitle);
    }

    public interface a_2 {
    }
}
