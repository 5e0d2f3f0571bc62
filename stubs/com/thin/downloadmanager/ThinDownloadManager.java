// Stand-in for ThinDownloadManager: holds the request queue (null once released).
package com.thin.downloadmanager;

public class ThinDownloadManager {

    public DownloadRequestQueue requestQueue = new DownloadRequestQueue();
}
