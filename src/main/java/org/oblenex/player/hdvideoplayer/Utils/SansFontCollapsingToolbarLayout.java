/*
 * Collapsing toolbar layout whose three constructors each look up one bold typeface, named by a
 * string resource, through TypefaceHelper and apply it to both title states; it also takes its
 * title as a string resource id.
 */
package org.oblenex.player.hdvideoplayer.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import org.oblenex.player.hdvideoplayer.R;

public class SansFontCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public SansFontCollapsingToolbarLayout(Context context) {
        super(context);
        applyTypeface(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public SansFontCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    /**
     * Applies the same typeface to the expanded and the collapsed title, so the font stays
     * unchanged while the toolbar collapses.
     */
    private void applyTypeface(Context context) {
        Typeface typeface = com.afollestad.materialdialogs.util.TypefaceHelper.get(context, getResources().getString(R.string.sans_bold));
        setExpandedTitleTypeface(typeface);
        setCollapsedTitleTypeface(typeface);
    }

    // Sets the title from a string resource
    public void setTitle(int id) {
        setTitle(getContext().getString(id));
    }
}
