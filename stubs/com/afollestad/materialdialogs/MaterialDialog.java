// Stand-in for the Material Dialogs library's MaterialDialog and its Builder: a framework Dialog
// with a title, a list (plain, single or multi choice) or a custom view, and negative/positive
// buttons (ids android.R.id.title, list, button2, button1). Callbacks and the dismiss listener
// are read from the builder when the user acts, so those set after f() still work.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

public class MaterialDialog extends Dialog {
    final Builder builder;
    ListView list;

    MaterialDialog(Builder b) {
        super(b.context, b.theme == h.b ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Material_Light_Dialog);
        builder = b;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        if (b.title != null) {
            TextView title = new TextView(context);
            title.setId(android.R.id.title);
            title.setTextAppearance(android.R.style.TextAppearance_Material_Title);
            title.setText(b.title);
            root.addView(title);
        }
        if (b.items != null) {
            int mode = b.singleCallback != null ? ListView.CHOICE_MODE_SINGLE
                    : b.multiCallback != null ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE;
            list = new ListView(context);
            list.setId(android.R.id.list);
            list.setChoiceMode(mode);
            list.setAdapter(new ArrayAdapter<>(context, mode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
                    : mode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_1, b.items));
            if (mode == ListView.CHOICE_MODE_SINGLE) {
                list.setItemChecked(b.selectedIndex, true);
            } else if (mode == ListView.CHOICE_MODE_MULTIPLE) {
                for (Integer i : b.selectedIndices) {
                    list.setItemChecked(i, true);
                }
            }
            list.setOnItemClickListener((parent, view, position, id) -> onItem(position));
            root.addView(list);
        } else if (b.customView != null) {
            View content = b.customView;
            if (b.wrapInScroll) {
                content = new ScrollView(context);
                ((ScrollView) content).addView(b.customView);
            }
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, android.R.id.button2, b.negativeText, b.negativeColor, b_2.c);
        addButton(buttons, android.R.id.button1, b.positiveText, b.positiveColor, b_2.a);
        root.addView(buttons);
        setContentView(root);
        setOnDismissListener(d -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onDismiss(d);
            }
        });
    }

    private void addButton(LinearLayout row, int id, CharSequence text, int color, b_2 which) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setId(id);
        button.setText(text);
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> onButton(which));
        row.addView(button);
    }

    private Integer[] checkedItems() {
        ArrayList<Integer> checked = new ArrayList<>();
        for (int i = 0; i < builder.items.length; i++) {
            if (list.isItemChecked(i)) {
                checked.add(i);
            }
        }
        return checked.toArray(new Integer[0]);
    }

    private void onItem(int position) {
        if (builder.listCallback != null) {
            builder.listCallback.a(position);
        } else if (builder.singleCallback != null) {
            builder.singleCallback.a(this, position);
        } else if (builder.multiCallback != null) {
            if (builder.alwaysCallMulti) {
                builder.multiCallback.a(checkedItems());
            }
            return;
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private void onButton(b_2 which) {
        if (which == b_2.a && list != null && builder.multiCallback != null && !builder.alwaysCallMulti) {
            builder.multiCallback.a(checkedItems());
        }
        SingleButtonCallback callback = which == b_2.a ? builder.positiveCallback : builder.negativeCallback;
        if (callback != null) {
            callback.onClick(this, which);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean a(MaterialDialog dialog, int position);
    }

    public interface ListCallbackMultiChoice {
        boolean a(Integer[] which);
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence[] items;
        View customView;
        boolean wrapInScroll;
        CharSequence positiveText;
        CharSequence negativeText;
        int positiveColor;
        int negativeColor;
        SingleButtonCallback positiveCallback;
        SingleButtonCallback negativeCallback;
        f.e listCallback;
        ListCallbackSingleChoice singleCallback;
        int selectedIndex;
        ListCallbackMultiChoice multiCallback;
        Integer[] selectedIndices;
        boolean alwaysCallMulti;
        boolean autoDismiss = true;
        h theme = h.a;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        // Title
        public Builder a(int titleRes) {
            return a(context.getString(titleRes));
        }

        public Builder a(String title) {
            this.title = title;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items = items.toArray(new CharSequence[0]);
            return this;
        }

        public Builder a(String[] items) {
            this.items = items;
            return this;
        }

        // Plain list: the chosen position
        public Builder a(f.e callback) {
            listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleCallback = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            multiCallback = callback;
            return this;
        }

        public Builder a(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            return itemsCallbackMultiChoice(selectedIndices, callback);
        }

        // Hands every change of a multi choice to its callback, not only the positive button
        public Builder b() {
            alwaysCallMulti = true;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder a(View view, boolean wrapInScrollView) {
            return customView(view, wrapInScrollView);
        }

        // Positive text
        public Builder b(int textRes) {
            return b(context.getString(textRes));
        }

        public Builder b(String text) {
            positiveText = text;
            return this;
        }

        // Negative text; c() is a negative "Cancel"
        public Builder c(String text) {
            negativeText = text;
            return this;
        }

        public Builder c() {
            return c("Cancel");
        }

        // Positive and negative text colours
        public Builder c(int color) {
            positiveColor = color;
            return this;
        }

        public Builder d(int color) {
            negativeColor = color;
            return this;
        }

        // Positive and negative callbacks
        public Builder a(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder b(SingleButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        public Builder e(h theme) {
            this.theme = theme;
            return this;
        }

        // Leaves dismissing to the callbacks
        public Builder d() {
            autoDismiss = false;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public MaterialDialog e() {
            return new f(this);
        }

        public MaterialDialog f() {
            MaterialDialog dialog = e();
            dialog.show();
            return dialog;
        }
    }
}
