package org.oblenex.player.hdvideoplayer.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks the storage (video) read permission and asks for it with request code 102, which the
 * screens answer in onRequestPermissionsResult.
 */
public final class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermission() {
        // From API 33 on, videos are read with READ_MEDIA_VIDEO instead of READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        return false;
    }
}
