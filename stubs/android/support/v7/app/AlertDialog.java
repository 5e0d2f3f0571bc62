// Stand-in for the support library's AlertDialog, on the framework AlertDialog, with the parts of its Builder
// that the app uses.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonListener;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveButtonText = context.getText(textId);
            positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeButtonText = context.getText(textId);
            negativeButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (positiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
            }
            if (negativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
            }
            // When the dialog is cancelable, the library's create also makes it cancel on a touch
            // outside; this stub leaves that to the dialog's own default.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
