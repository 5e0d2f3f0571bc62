// Stand-in for the Material Dialogs library's MaterialDialog and its Builder: a framework Dialog
// with a title, a list (plain, single or multi choice) or a custom view, and negative/positive
// buttons (ids android.R.id.title, list, button2, button1). Callbacks and the dismiss listener
// are read from the builder when the user acts, so those set after show() still work.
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
        super(b.context, b.theme == Theme.DARK ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Material_Light_Dialog);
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
                // A null array of selected indices throws here, while the library takes null as no
                // selection.
                for (Integer i : b.selectedIndices) {
                    list.setItemChecked(i, true);
                }
            }
            list.setOnItemClickListener((parent, view, position, id) -> onItem(view, position));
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
        // Only negative and positive buttons exist here, while the library also offers a neutral
        // one.
        addButton(buttons, android.R.id.button2, b.negativeText, b.negativeColor, DialogAction.NEGATIVE);
        addButton(buttons, android.R.id.button1, b.positiveText, b.positiveColor, DialogAction.POSITIVE);
        root.addView(buttons);
        setContentView(root);
        setOnDismissListener(d -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onDismiss(d);
            }
        });
    }

    private void addButton(LinearLayout row, int id, CharSequence text, int color, DialogAction which) {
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

    private CharSequence[] textsOf(Integer[] positions) {
        CharSequence[] texts = new CharSequence[positions.length];
        for (int i = 0; i < positions.length; i++) {
            texts[i] = builder.items[positions[i]];
        }
        return texts;
    }

    private void onItem(View view, int position) {
        if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, view, position, builder.items[position]);
        } else if (builder.singleCallback != null) {
            builder.singleCallback.onSelection(this, view, position, builder.items[position]);
        } else if (builder.multiCallback != null) {
            if (builder.alwaysCallMulti) {
                Integer[] checked = checkedItems();
                // The callback's boolean result is ignored here. When the library calls it on
                // every change, it uses the result to accept or refuse that change.
                builder.multiCallback.onSelection(this, checked, textsOf(checked));
            }
            return;
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private void onButton(DialogAction which) {
        if (which == DialogAction.POSITIVE && list != null && builder.multiCallback != null && !builder.alwaysCallMulti) {
            Integer[] checked = checkedItems();
            builder.multiCallback.onSelection(this, checked, textsOf(checked));
        }
        SingleButtonCallback callback = which == DialogAction.POSITIVE ? builder.positiveCallback : builder.negativeCallback;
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

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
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
        ListCallback listCallback;
        ListCallbackSingleChoice singleCallback;
        int selectedIndex;
        ListCallbackMultiChoice multiCallback;
        Integer[] selectedIndices;
        boolean alwaysCallMulti;
        boolean autoDismiss = true;
        Theme theme = Theme.LIGHT;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getString(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items = items.toArray(new CharSequence[0]);
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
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

        // Hands every change of a multi choice to its callback, not only the positive button
        public Builder alwaysCallMultiChoiceCallback() {
            alwaysCallMulti = true;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getString(textRes));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            negativeCallback = callback;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        // false leaves dismissing to the callbacks
        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
