// Stand-in for ThinDownloadManager's DownloadRequestQueue: downloads each added request over HTTP,
// with its headers and retry policy, into its destination file on a background thread and tells
// its listener on the main thread; a failure comes with error code 0 (causes are not told apart)
// and the error's text.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadRequestQueue {

    private int lastId;

    /** Starts the download and returns its id. */
    public synchronized int add(final DownloadRequest request) {
        request.downloadId = ++lastId;
        new Thread(() -> download(request)).start();
        return request.downloadId;
    }

    private static void download(final DownloadRequest request) {
        File file = new File(request.destinationURI.getPath());
        String error = null;
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                connection.setConnectTimeout(request.retryPolicy.currentTimeoutMs);
                connection.setReadTimeout(request.retryPolicy.currentTimeoutMs);
                for (Map.Entry<String, String> header : request.customHeader.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                error = null;
                break;
            } catch (Exception e) {
                // No partial file is left behind: an existing file counts as downloaded.
                file.delete();
                error = e.toString();
                if (attempt >= request.retryPolicy.maxNumRetries) {
                    break;
                }
            }
        }
        final String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (message == null) {
                request.statusListener.onDownloadComplete(request);
            } else {
                request.statusListener.onDownloadFailed(request, 0, message);
            }
        });
    }
}
