/*
 * Shows the progress of one file operation: each non-final event writes the current file name,
 * path, item count and a percentage into the dialog's views, and the final event dismisses it. The
 * constructor only builds the dialog; the caller sets task and shows it.
 */
package org.oblenex.player.hdvideoplayer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.oblenex.player.hdvideoplayer.R;

/**
 * A non-cancelable progress dialog for file operations. Constructing one makes it the static
 * DeleteDialog.deletedListener until the operation finishes. Its cancel button cancels task.
 */
public final class FileOperationDialog {
    Dialog dialog;
    Activity activity;

    TextView itemNameView;
    TextView totalItemView;
    TextView fromPathView;
    TextView currentItemView;
    TextView progressCountView;
    ProgressBar progressBar;
    private TextView totalSizeView;

    private Button cancelButton;
    /**
     * Set by the caller; the cancel button calls cancel(false) on it, which asks the AsyncTask to
     * stop without interrupting a running thread.
     */
    AsyncTask task;

    DeleteDialog.FileProgressListener progressListener = new DeleteDialog.FileProgressListener() {
        @Override
        public void onFileProgress(File file, int allItemCount, int counter, boolean finished) {
            // The finished event only closes the dialog and lets it go; file and the counts are
            // ignored.
            if (finished) {
                // Cleared first so later events from the same task no longer reach this dialog.
                DeleteDialog.deletedListener = null;
                dismissDialog();
            } else {
                // A null file skips the update and leaves the last values on screen.
                if (file != null) {
                    itemNameView.setText("" + file.getName());
                    totalItemView.setText(allItemCount + " item(s)");
                    fromPathView.setText("" + file.getPath());
                    currentItemView.setText("" + file.getName());
                    progressCountView.setText(counter + "/" + allItemCount);
                    // Integer division truncates: counter 1 of 3 gives 33, counter 3 of 12 gives
                    // 25.
                    int percent = counter * 100 / allItemCount;
                    progressBar.setProgress(percent);
                }
            }
        }
    };
    /**
     * @param activity context
     * @param title    title of the dialog.
     */
    public FileOperationDialog(Activity activity, String title) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.copy_dialog_layout);
        dialog.setTitle(title);
        // Back presses cannot close it; only the cancel button or the finished event does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;

        // Registering here replaces any listener from an earlier dialog, so only the newest dialog
        // receives progress.
        DeleteDialog.deletedListener = progressListener;

        itemNameView = (TextView) dialog.findViewById(R.id.copy_item_name);
        totalItemView = (TextView) dialog.findViewById(R.id.total_item);
        totalSizeView = (TextView) dialog.findViewById(R.id.total_size);
        fromPathView = (TextView) dialog.findViewById(R.id.from_path);
        currentItemView = (TextView) dialog.findViewById(R.id.current_progress_item);
        progressCountView = (TextView) dialog.findViewById(R.id.total_progress_count);
        progressBar = (ProgressBar) dialog.findViewById(R.id.copy_progressbar);

        cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    task.cancel(false);
                }
                // The dialog closes at once, even while the task may still be running.
                dismissDialog();
            }
        });
    }

    public final void dismissDialog() {
        try {
            // Dismissing is skipped while the activity is finishing, and any exception from
            // dismiss is swallowed.
            if (!activity.isFinishing()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        }
    }

}
