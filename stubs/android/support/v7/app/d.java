// Stand-in for the support library's AlertDialog under its obfuscated name (android.support.v7.app.d), on the
// framework AlertDialog. Its builder d.a_2 is filled through its params field a: a = context, f = title,
// h = message, i/k = positive text/listener, l/n = negative text/listener, r = cancelable; a() builds.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d extends AlertDialog {
    d(Context context) {
        super(context);
    }

    public static class AlertParams {
        public Context a;
        public CharSequence f;
        public CharSequence h;
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        public boolean r = true;
    }

    public static class a_2 {
        public final AlertParams a = new AlertParams();

        public a_2(Context context) {
            a.a = context;
        }

        public a_2 a(CharSequence title) {
            a.f = title;
            return this;
        }

        public d a() {
            d dialog = new d(a.a);
            dialog.setTitle(a.f);
            dialog.setMessage(a.h);
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.k);
            }
            if (a.l != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.l, a.n);
            }
            dialog.setCancelable(a.r);
            return dialog;
        }
    }
}
