// Stand-in for the K4LVideoTrimmer library's OnTrimVideoListener.
package life.knowledge4.videotrimmer.a;

import android.net.Uri;

public interface d {

    /** onTrimStarted */
    void E_();

    /** getResult: the trimmed file. */
    void a(Uri uri);

    /** cancelAction */
    void c();

    /** onError */
    void a(String message);
}
