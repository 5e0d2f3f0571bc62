/*
 * Asks the user to confirm deleting a list of file paths and, on confirmation, starts the deletion
 * with a progress dialog. The remove handler checks access only for the parent folder of the first
 * path; on Lollipop and later, an existing external-storage folder without write access opens a
 * storage-access prompt through StorageAccessHelper and deletes nothing. Otherwise it creates a
 * FileOperationDialog, whose constructor installs itself as the static deletedListener, then a
 * FileOperationTask over the whole list whose progress goes first to that listener and then, on
 * finish, to callback.onDone. The progress dialog must exist before the task executes so that
 * events find the listener.
 */
package org.oblenex.player.hdvideoplayer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.File;
import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.storage.FileOperationTask;
import org.oblenex.player.hdvideoplayer.storage.FileUtils;
import org.oblenex.player.hdvideoplayer.storage.StorageAccessHelper;

public final class DeleteDialog {
    /**
     * Optional receiver of the outcome; when null, finishing and cancelling happen silently. The
     * handlers read it at click time, so it can be set after showConfirm.
     */
    public DeleteCallback callback;

    public interface DeleteCallback {
        void onDone();

        void onCancel();
    }

    /**
     * Static so the task callback created here can reach whichever FileOperationDialog was
     * constructed last; that dialog sets it to null when it sees the finished event.
     */
    static FileProgressListener deletedListener;
    Activity activity;
    Dialog dialog;

    public DeleteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows the confirmation; list holds file paths and is read only when remove is
     * tapped, so changes made to it before then are seen.
     */
    public final void showConfirm(final ArrayList<String> list) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button remove = (Button) dialog.findViewById(R.id.remove);

        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an empty list the tap does nothing and the confirmation stays open.
                if (list.size() > 0) {
                    try {
                        StorageAccessHelper storageAccessHelper = new StorageAccessHelper(activity);
                        File file = new File(list.get(0));
                        // The parent folder of the first path stands in for every path when
                        // checking access; for /a/b/c.mp4 it is /a/b.
                        file = file.getParentFile();
                        boolean useSaf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                        boolean onExternalStorage = FileUtils.isOnExternalStorage(file, activity);
                        // 2 means the user still has to grant storage access
                        int state;
                        if (useSaf && onExternalStorage) {
                            if (!file.exists() || !file.isDirectory()) {
                                // A missing or non-directory parent gives state 0, which the code
                                // below handles like state 1 and still starts the deletion.
                                state = 0;
                            } else if (!FileUtils.hasWriteAccess(file, activity)) {
                                String path = file.getPath();
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(storageAccessHelper.activity);
                                builder.theme(Theme.DARK);
                                builder.title(R.string.needsaccess);
                                View view = ((LayoutInflater) storageAccessHelper.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                        .inflate(R.layout.lexadrawer, null);
                                builder.customView(view, true);
                                ((TextView) view.findViewById(R.id.description))
                                        .setText(storageAccessHelper.activity.getResources().getString(R.string.needsaccesssummary) + path
                                        + storageAccessHelper.activity.getResources().getString(R.string.needsaccesssummary1));
                                ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
                                builder.positiveText(R.string.open);
                                builder.negativeText("Cancel");
                                builder.positiveColor(Color.parseColor("#039BE5"));
                                builder.negativeColor(Color.RED);
                                // Tapping the positive button hands control to
                                // StorageAccessHelper's permission callback.
                                builder.onPositive(storageAccessHelper.permissionCallback());
                                builder.build().show();
                                state = 2;
                            } else {
                                state = 1;
                            }
                        } else if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT || !FileUtils.isOnExternalStorage(file, activity))
                                && !FileUtils.isWritable(new File(file, "DummyFile"))) {
                            // Reached when the folder is not writable, judged by a probe file
                            // named DummyFile inside it; on KitKat with external storage the probe
                            // is skipped and state becomes 1.
                            state = 0;
                        } else {
                            state = 1;
                        }
                        // State 2 only shows a toast; the confirmation is still dismissed below,
                        // so the user must tap delete again after granting access.
                        if (state == 2) {
                            Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        } else {
                            if (state == 1 || state == 0) {
                                // Constructing this dialog replaces deletedListener, so it must
                                // happen before execute for progress to reach it.
                                FileOperationDialog fileOperationDialog = new FileOperationDialog(activity, "Deleting Files");
                                FileOperationTask operationTask = new FileOperationTask(activity, list);
                                fileOperationDialog.task = operationTask;
                                // Each event reaches the progress dialog first, so on finish it is
                                // dismissed and deletedListener cleared before callback.onDone
                                // runs.
                                operationTask.progressListener = new FileOperationTask.ProgressListener() {
                                    @Override
                                    public void onFileProgress(final File file, final int allItemCount, final int counter, final boolean finished) {
                                        if (deletedListener != null) {
                                            deletedListener.onFileProgress(file, allItemCount, counter, finished);
                                        }

                                        if (finished) {
                                            if (callback != null) {
                                                callback.onDone();
                                            }
                                        }
                                    }
                                };
                                if (!fileOperationDialog.activity.isFinishing() && !fileOperationDialog.dialog.isShowing()) {
                                    fileOperationDialog.dialog.show();
                                }
                                operationTask.execute();
                            }
                        }
                        // An exception thrown above is swallowed by the catch and skips this line,
                        // leaving the confirmation open.
                        dialog.dismiss();
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses before notifying, so onCancel runs with the confirmation already
                // closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public interface FileProgressListener {
        /**
         * counter is how many of allItemCount items have been handled; finished marks the last
         * event of an operation.
         */
        public void onFileProgress(File file, int allItemCount, int counter, boolean finished);
    }

}
