// Stand-in for ThinDownloadManager's DownloadStatusListener.
package com.c.a;

public interface e {

    /** Download complete. */
    void a(c request);

    /** Download failed. */
    void a(c request, String errorMessage);
}
