// Part of the host: the device's media scanner service behind MediaScannerConnection.scanFile, as a Robolectric
// shadow (registered in src/test/resources/robolectric.properties). Each path goes to MediaStoreProvider.scanFile,
// then the listener hears it with the row's content Uri (null if the file is no video).
package host;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerShadow {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = null;
            try {
                long id = MediaStoreProvider.scanFile(new File(path));
                if (id >= 0) uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            } catch (Exception ignored) {
            }
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }
}
