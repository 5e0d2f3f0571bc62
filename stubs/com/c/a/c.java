// Stand-in for ThinDownloadManager's DownloadRequest: the fields the callers fill.
package com.c.a;

import android.net.Uri;

import java.util.HashMap;

public class c {

    /** Priority. */
    public enum a_2 { a, b, c }

    /** Source URL. */
    public final Uri a;
    /** Download id, given when the request is added. */
    public int b;
    /** Destination file (its path). */
    public Uri d;
    public com.c.a.a_2 e = new com.c.a.a_2();
    public e i;
    /** Request headers. */
    public final HashMap<String, String> j = new HashMap<>();
    /** Priority: kept, downloads are not ordered by it. */
    public a_2 k = a_2.b;

    public c(Uri uri) {
        a = uri;
    }
}
