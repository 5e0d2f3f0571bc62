// Stand-in for the support library's ActionMode: a contextual bar laid over the top of the activity's
// content: a close button, the custom view (or the subtitle), a button for each visible menu item with an
// icon, and a "more" button that opens a panel with the other visible items. Each item's view has the
// item's id as its view id. Item clicks go to the callback; finish() removes the bar and ends in
// onDestroyActionMode.
package android.support.v7.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class ActionMode {
    private final Activity activity;
    private final Callback callback;
    private final Menu menu;
    private final FrameLayout root;
    private final LinearLayout bar;
    private final LinearLayout panel;
    private final FrameLayout slot;
    private final TextView subtitle;
    private final int height;
    private final ColorStateList textColor;

    /**
     * The support library's ActionMode is abstract and comes from
     * AppCompatActivity.startSupportActionMode. This constructor and start() stand in for that
     * call, and start() returns false where the library's call returns null.
     */
    public ActionMode(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        TypedValue size = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, size, true);
        height = TypedValue.complexToDimensionPixelSize(size.data, activity.getResources().getDisplayMetrics());
        root = new FrameLayout(activity);
        bar = new LinearLayout(activity);
        // the theme's colours: window background, primary text, action mode background (sorted attribute ids)
        TypedArray theme = activity.obtainStyledAttributes(new int[]{android.R.attr.colorBackground,
                android.R.attr.textColorPrimary, android.R.attr.actionModeBackground});
        textColor = theme.getColorStateList(1);
        bar.setBackground(theme.getDrawable(2));
        bar.setClickable(true);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(theme.getColor(0, 0));
        theme.recycle();
        panel.setElevation(8 * activity.getResources().getDisplayMetrics().density);
        panel.setVisibility(View.GONE);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        panelParams.topMargin = height;
        root.addView(panel, panelParams);
        // a PopupMenu is only used as a source of an empty framework Menu
        menu = new PopupMenu(activity, bar).getMenu();
        bar.addView(label("\u2715", v -> finish()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slot = new FrameLayout(activity);
        bar.addView(slot, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        subtitle = label("", null);
        slot.addView(subtitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private TextView label(CharSequence text, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinHeight(height);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Runs onCreateActionMode and, if it agrees, shows the bar and runs onPrepareActionMode. */
    public boolean start() {
        if (!callback.onCreateActionMode(this, menu)) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        invalidate();
        return true;
    }

    public void invalidate() {
        if (root.getParent() == null) {
            return;
        }
        callback.onPrepareActionMode(this, menu);
        bar.removeViews(2, bar.getChildCount() - 2);
        panel.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            View.OnClickListener onClick = v -> {
                panel.setVisibility(View.GONE);
                callback.onActionItemClicked(this, item);
            };
            View button;
            // An item's place here depends only on whether it has an icon. The support library
            // places items by their showAsAction flags and the room on the bar.
            if (item.getIcon() != null) {
                ImageView image = new ImageView(activity);
                image.setImageDrawable(item.getIcon());
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setOnClickListener(onClick);
                bar.addView(image, height, height);
                button = image;
            } else {
                button = label(item.getTitle(), onClick);
                panel.addView(button);
            }
            button.setId(item.getItemId());
            button.setContentDescription(item.getTitle());
        }
        if (panel.getChildCount() > 0) {
            bar.addView(label("\u22ee", v -> panel.setVisibility(panel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE)));
        }
    }

    public void finish() {
        if (root.getParent() == null) {
            return;
        }
        ((ViewGroup) root.getParent()).removeView(root);
        callback.onDestroyActionMode(this);
    }

    public MenuInflater getMenuInflater() {
        // This returns a new framework MenuInflater, which does not read app-namespace attributes
        // such as app:showAsAction. The support library returns its own inflater, which does read
        // them.
        return new MenuInflater(activity);
    }

    public void setCustomView(View view) {
        slot.removeAllViews();
        slot.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
