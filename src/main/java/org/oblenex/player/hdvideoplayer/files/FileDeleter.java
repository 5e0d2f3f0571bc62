/*
 * Builds a plain-text summary of the given files and shows it in a dialog with a single OK button.
 * callback.onDone runs when the dialog goes away, whichever way it is closed.
 */
package org.oblenex.player.hdvideoplayer.files;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;

/**
 * Shows the properties of the selected files: for one file its name, folder, size and date; for
 * several their count and total size.
 */
public final class FileDeleter {

    public interface DeleteCallback {
        void onDone();
    }

    public final void showProperties(Context context, ArrayList<File> files, final DeleteCallback callback) {
        String message;
        // Exactly one file gets full details. Any other count, including an empty list, gets the
        // summary, which for no files reads 0 files of 0 B.
        if (files.size() == 1) {
            File file = files.get(0);
            message = "Name: " + file.getName()
                    + "\nLocation: " + file.getParent()
                    + "\nSize: " + RateUsHelper.formatValue(file.length())
                    + "\nDate: " + RateUsHelper.formatValue(new java.util.Date(file.lastModified()));
        } else {
            long total = 0;
            for (File file : files) {
                // A missing file adds 0, since File.length() returns 0 for it.
                total += file.length();
            }
            message = "Files: " + files.size() + "\nTotal size: " + RateUsHelper.formatValue(total);
        }
        new AlertDialog.Builder(context)
                .setTitle("Properties")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> callback.onDone())
                .show();
    }
}
