// Stand-in for ThinDownloadManager's DownloadRequest: what the callers set, for the queue to read.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;

public class DownloadRequest {

    public enum Priority { LOW, NORMAL, HIGH }

    /** Source URL. */
    final Uri uri;
    /** Download id, given when the request is added. */
    int downloadId;
    /** Destination file (its path). */
    Uri destinationURI;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    DownloadStatusListenerV1 statusListener;
    /** Request headers. */
    final HashMap<String, String> customHeader = new HashMap<>();
    /** Priority: kept, downloads are not ordered by it. */
    Priority priority = Priority.NORMAL;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        customHeader.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }
}
