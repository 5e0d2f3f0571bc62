// Stand-in for ThinDownloadManager's DownloadStatusListenerV1, without onProgress: the queue
// reports no progress.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);
}
