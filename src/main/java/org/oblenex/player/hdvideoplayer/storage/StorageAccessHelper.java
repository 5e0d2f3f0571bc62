package org.oblenex.player.hdvideoplayer.storage;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Opens the storage-access folder picker, so the user can grant writing to a removable volume.
 * The screens store the answer of request 3 with AppController.setTreeUri.
 */
public final class StorageAccessHelper {
    public final Activity activity;

    public StorageAccessHelper(Activity activity) {
        this.activity = activity;
    }

    public final MaterialDialog.SingleButtonCallback permissionCallback() {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3);
            }
        };
    }
}
