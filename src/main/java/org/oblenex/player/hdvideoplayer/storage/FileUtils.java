package org.oblenex.player.hdvideoplayer.storage;

import android.content.Context;
import android.content.UriPermission;

import java.io.File;
import java.io.IOException;

import org.oblenex.player.hdvideoplayer.AppController;

/**
 * Tells where a file lies and whether it can be written, directly or through the stored
 * storage-access tree.
 */
public final class FileUtils {

    /** The root of the removable volume that holds the file, or null on the primary storage. */
    static String getVolumeRoot(File file, Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // The first entry is the primary storage; the others sit on removable volumes.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                String root = path.substring(0, path.indexOf("/Android/data"));
                if (file.getPath().startsWith(root)) {
                    return root;
                }
            }
        }
        return null;
    }

    public static boolean isOnExternalStorage(File file, Context context) {
        return getVolumeRoot(file, context) != null;
    }

    public static boolean hasWriteAccess(File file, Context context) {
        if (isWritable(new File(file, "DummyFile"))) {
            return true;
        }
        String treeUri = AppController.getTreeUri();
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().toString().equals(treeUri) && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /** True when the file can be created and deleted. */
    public static boolean isWritable(File file) {
        try {
            file.createNewFile();
            return file.delete();
        } catch (IOException e) {
            return false;
        }
    }
}
