// Stand-in for ThinDownloadManager's DefaultRetryPolicy.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    /** Connect and read timeout in milliseconds. */
    public int currentTimeoutMs = 5000;
    /** Retries after a failed attempt. */
    public int maxNumRetries = 1;
}
