// Stand-in for the design library's FloatingActionButton: an ImageButton (the layout gives its round
// background); a(listener, fromUser) shows it, b(listener, fromUser) hides it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(VISIBLE);
    }

    public void b(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(GONE);
    }

    public abstract static class OnVisibilityChangedListener {
    }
}
