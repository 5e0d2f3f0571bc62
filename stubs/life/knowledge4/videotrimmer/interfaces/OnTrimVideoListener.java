// Stand-in for the K4LVideoTrimmer library's OnTrimVideoListener.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /** The trimmed file. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
