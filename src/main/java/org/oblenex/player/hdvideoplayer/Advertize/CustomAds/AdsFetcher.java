/*
 * Turns a photo-set JSON response into a list of ad entries, stores that list as JSON through
 * AppController and queues icon downloads into a hidden folder on external storage.
 * PhotosetResponseHandler does the work in onSuccess: it checks the status field, builds a
 * MediaInfo for each photo naming another package, queues any icon not yet cached on the shared
 * ThinDownloadManager, then stores the list according to its ad type. The "ad2" type also sends a
 * "DataLoaded" broadcast after storing. The enclosing AdsFetcher supplies the context, Gson
 * instance and download manager shared by every handler it creates.
 */
package org.oblenex.player.hdvideoplayer.Advertize.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.model.MediaInfo;

public final class AdsFetcher {

    final Gson gson;
    Type listType = new com.google.gson.reflect.TypeToken<List<MediaInfo>>() {
    }.getType();
    final Context context;
    /**
     * Overwritten by each queued request, so it holds the id of the most recent one.
     */
    int downloadId;
    ThinDownloadManager downloadManager;

    public AdsFetcher(final Context context) {
        this.context = context;

        gson = new Gson();

        downloadManager = new ThinDownloadManager();
    }

    /**
     * Same canonical-path test as in AdsAdapter: the separator stops ".pkgX" matching ".pkg", and
     * an IOException counts as outside.
     */
    private static boolean isInsideDir(File file, File dir) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final class PhotosetResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Chooses where onSuccess stores the list: "ad1" or "ad2", compared ignoring case; any
         * other value still builds the list and queues downloads but stores nothing.
         */
        String adType = "";

        public PhotosetResponseHandler(String adType2) {
            super();
            adType = adType2;
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String path;
            try {
                // Bytes are decoded with the platform default charset.
                String jsonString = new String(responseBody);
                Log.e("Banner", "Banner" + jsonString);
                ArrayList arrayList = new ArrayList<>();
                arrayList.clear();
                JSONObject cropJson = new JSONObject(jsonString);
                // Any status other than "ok" (ignoring case) leaves the stored lists untouched; a
                // missing field or malformed JSON throws and is caught by the outer catch.
                if (cropJson.getString("stat").equalsIgnoreCase("ok")) {
                    JSONObject photosetObj = cropJson.getJSONObject("photoset");
                    JSONArray photoArray = photosetObj.getJSONArray("photo");
                    File dir = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName());
                    // Creates the hidden folder on first use so queued downloads have a
                    // destination.
                    if (!dir.exists()) {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName());
                        folder.mkdir();
                    }
                    for (int i = 0; i < photoArray.length(); i++) {
                        JSONObject photo = (JSONObject) photoArray.getJSONObject(i);
                        MediaInfo mediaInfo = new MediaInfo();

                        String imgurl;

                        // org.json's getString throws rather than returning null for an absent
                        // key, so a missing "url_s" lands in the catch and "url_o" is tried; if
                        // both are absent imgurl is empty and no download is queued.
                        try {
                            if (photo.getString("url_s") != null) {
                                mediaInfo.thumbnail = photo.getString("url_s");
                                imgurl = (photo.getString("url_s")).trim();
                            } else {
                                mediaInfo.thumbnail = photo.getString("url_o");
                                imgurl = (photo.getString("url_o")).trim();
                            }
                        } catch (Exception e) {
                            try {
                                mediaInfo.thumbnail = photo.getString("url_o");
                                imgurl = (photo.getString("url_o")).trim();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                imgurl = "";
                            }
                        }
                        // The title holds the package name and a second value, split at the last underscore
                        String encrypt = photo.getString("title");
                        // Example: "com.example.app_Example" gives packName "com.example.app" and
                        // webUrl "Example"; only the last underscore splits, so "a_b_c" gives
                        // "a_b" and "c". A title with no underscore makes substring(0, -1) throw,
                        // which ends the whole response in the outer catch.
                        String packName = encrypt.substring(0, encrypt.lastIndexOf("_")).trim().toString();
                        String webUrl = encrypt.substring(encrypt.lastIndexOf("_") + 1, encrypt.length());
                        Log.d("Data", i + " onSuccess: " + packName + " - " + webUrl);
                        // Entries naming this app's own package are dropped, so the app is not
                        // listed among its own ads.
                        if (!packName.equalsIgnoreCase(context.getPackageName())) {
                            // Replaces the untrimmed URL set above with the trimmed one.
                            mediaInfo.thumbnail = imgurl;

                            try {
                                // The description's "_content" text is kept in the date field; if
                                // it is missing the error is only logged and the entry is still
                                // added.
                                mediaInfo.date = photo.getJSONObject("description").getString("_content");
                                Log.d("Data", "Desc: - " + mediaInfo.date);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }

                            if (imgurl != null && !imgurl.equalsIgnoreCase("")) {
                                String selfieName = packName.trim();
                                try {
                                    final File file = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName() + "/" + selfieName + ".jpg");
                                    // Downloads only when no cached file exists, so later
                                    // responses reuse earlier images; the canonical-path check
                                    // refuses a package name such as "../x" that would resolve
                                    // outside the folder.
                                    if (!file.exists() && isInsideDir(file, dir)) {
                                        Uri downloadUri = Uri.parse(imgurl);
                                        path = Environment.getExternalStorageDirectory() + "/." + context.getPackageName() + "/" + selfieName + ".jpg";
                                        Uri destinationUri = Uri.parse(path);
                                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri);
                                        downloadRequest.addCustomHeader("Auth-Token", "YourTokenApiKey");
                                        downloadRequest.setRetryPolicy(new DefaultRetryPolicy());
                                        downloadRequest.setDestinationURI(destinationUri);
                                        downloadRequest.setPriority(DownloadRequest.Priority.HIGH);
                                        downloadRequest.setStatusListener(new DownloadStatusListenerV1() {
                                            @Override
                                            public final void onDownloadComplete(DownloadRequest request) {
                                                Log.e("TAG", "onDownloadComplete: " + request.getDownloadId());
                                            }

                                            @Override
                                            public final void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                                                Log.e("TAG", "onDownloadComplete: Fail " + request.getDownloadId() + " Error :- " + errorMessage);
                                            }
                                        });
                                        // A released manager has no queue; the exception is
                                        // swallowed by the catch below, so the entry is still
                                        // listed, just without a cached icon.
                                        if (downloadManager.requestQueue == null) {
                                            throw new IllegalStateException("add(...) called on a released ThinDownloadManager.");
                                        }
                                        downloadId = downloadManager.requestQueue.add(downloadRequest);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            // Field reuse: title holds the package name, used for the store link
                            // and the cached file name, and path holds the text after the last
                            // underscore, shown as the tile label.
                            mediaInfo.title = packName.trim();
                            mediaInfo.path = webUrl.trim();
                            arrayList.add(mediaInfo);
                        }
                    }
                    if (adType.equalsIgnoreCase("ad1")) {
                        // Stored as JSON so CustomAdsActivity can rebuild the list with Gson
                        // later.
                        AppController.setFirstAdsJson(gson.toJson(arrayList));
                    } else if (adType.equalsIgnoreCase("ad2")) {
                        AppController.setSecondAdsJson(gson.toJson(arrayList));
                        Log.d("adsData", "onSuccess: " + arrayList.size());

                        // Only the "ad2" response sends the broadcast, so receivers hear that data
                        // is ready once the second list is stored.
                        Intent broadCast = new Intent("DataLoaded");
                        context.sendBroadcast(broadCast);
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failures are only logged; nothing stored earlier is changed here.
            Log.d("Error", "Error :- " + error.getMessage());
        }
    }

}
