package org.oblenex.player.hdvideoplayer.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.AppController;

/**
 * Deletes the given paths off the main thread, with their MediaStore rows, and reports each file
 * and then the end to progressListener on the main thread; once cancelled, it deletes no more
 * and reports no end. A deleted file sets AppController.needsRefresh, so the lists reload on
 * their return.
 */
public final class FileOperationTask extends AsyncTask<Void, File, Void> {

    public interface ProgressListener {
        void onFileProgress(File file, int allItemCount, int counter, boolean finished);
    }

    public ProgressListener progressListener;
    private final Activity activity;
    private final ArrayList<String> paths;
    private int counter;

    public FileOperationTask(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String path : paths) {
            if (isCancelled()) {
                break;
            }
            File file = new File(path);
            delete(file);
            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + " = ?", new String[]{path});
            publishProgress(file);
        }
        return null;
    }

    /** A file on a removable volume that File cannot delete goes through the stored tree Uri. */
    private void delete(File file) {
        String root = FileUtils.getVolumeRoot(file, activity);
        String treeUri = AppController.getTreeUri();
        if (file.delete() || root == null || treeUri == null) {
            return;
        }
        try {
            Uri tree = Uri.parse(treeUri);
            String treeId = DocumentsContract.getTreeDocumentId(tree);
            String documentId = treeId.substring(0, treeId.indexOf(':') + 1) + file.getPath().substring(root.length() + 1);
            DocumentsContract.deleteDocument(activity.getContentResolver(), DocumentsContract.buildDocumentUriUsingTree(tree, documentId));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onProgressUpdate(File... files) {
        counter++;
        AppController.needsRefresh = true;
        if (progressListener != null) {
            progressListener.onFileProgress(files[0], paths.size(), counter, false);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressListener != null) {
            progressListener.onFileProgress(null, paths.size(), counter, true);
        }
    }
}
