// Stand-in for the Material Dialogs library's MaterialDialog under its obfuscated name: the
// dialogs the builders make are of this class, so they pass to callbacks typed either way.
// a_2 = Builder, e = ListCallback, j = SingleButtonCallback.
package com.afollestad.materialdialogs;

public class f extends MaterialDialog {

    f(MaterialDialog.Builder builder) {
        super(builder);
    }

    public static class a_2 extends MaterialDialog.Builder {
        public a_2(android.content.Context context) {
            super(context);
        }
    }

    public interface e {
        void a(int which);
    }

    public interface j extends MaterialDialog.SingleButtonCallback {
        void onClick(f dialog, b_2 which);

        @Override
        default void onClick(MaterialDialog dialog, DialogAction which) {
            onClick((f) dialog, (b_2) which);
        }
    }
}
