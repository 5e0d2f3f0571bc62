/*
 * Builds VideoItem lists from the MediaStore external video table for two views chosen in
 * refreshListener by AppController's view type: a folder view from loadBuckets, or a video list
 * from loadBucketVideos with the path argument used as a bucket id. Both leave out rows whose
 * bucket id appears in AppController's excluded folders, compared as strings. loadBuckets runs one
 * grouped query, then one countBucketVideos query per bucket to fill videoCount.
 */
package org.oblenex.player.hdvideoplayer.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

/**
 * Reads video rows from the MediaStore external video table, either one item per video or one item
 * per bucket (folder). The cursor field is shared by every call to loadBucketVideos, and each
 * call starts without one.
 */
public final class VideoLoader {
    private final Context context;
    private Cursor cursor;
    /**
     * Size of the last list built by loadBucketVideos, updated only when its query returned a
     * cursor.
     */
    int COUNTER = 0;
    /**
     * The string is passed on as a bucket id; the flag matters only in folder view, where true
     * keeps excluded buckets.
     */
    public VideoListProvider refreshListener = new VideoListProvider() {
        @Override

        public ArrayList<VideoItem> loadItems(String s, boolean b) {
            Log.d("LoadFiles", "onRefresh: ");
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype"))
                return loadBuckets(b);
            else
                return loadBucketVideos(s);
        }
    };

    public VideoLoader(Context context) {
        this.context = context;
    }

    public interface VideoListProvider {
        ArrayList<VideoItem> loadItems(String path , boolean include);
    }

    /**
     * Reads each row into a VideoItem, in the order of the query's descending modified-date sort.
     */
    final ArrayList<VideoItem> loadBucketVideos(String id) {
        VideoItem item;
        ArrayList<VideoItem> videos = new ArrayList<>();
        // A null id runs no query; an empty id lists the videos of every bucket
        cursor = null;
        if (id != null) {
            if (!id.equalsIgnoreCase("")) {
                try {
                    String orderBy = MediaStore.Video.Media.DATE_MODIFIED;
                    String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
                    String[] selectionArgs = {id};
                    // A query exception is swallowed, leaving cursor null and the result empty.
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, "LOWER(" + orderBy + ")" + " DESC");
                } catch (Exception e) {
                }
            } else {
                try {
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "LOWER(" + MediaStore.Video.Media.DATE_MODIFIED + ")" + " DESC");
                } catch (Exception y) {
                }
            }
        }
        // Excluded bucket ids, held as strings.
        final ArrayList<String> excludedFolders = AppController.getExcludedFolders();
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    long filesize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // DATE_MODIFIED is in seconds; multiplying gives the milliseconds Date
                    // expects, so 90 becomes 90000.
                    long modifiedDate = (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))) * 1000;
                    // Width and height joined as text, such as 1920 * 1080.
                    String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)) + " * " + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    String Extension = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    String bucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String bucketNAME = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // Rows without a file path or in an excluded bucket are left out.
                    if (videoPath != null && !excludedFolders.contains(String.valueOf(bucketID))) {
                        Log.d("LoadFiles", "Video Name : " + name + " size : " + filesize + " modifiedDate : " + modifiedDate + " Resolution : " + resolution + " Ext : " + Extension + " BucketID : " + bucketID + " BucketName : " + bucketNAME);

                        File arvideo = null;
                        String str_ParentFolder = null;
                        try {
                            arvideo = new File(videoPath);
                            // The display name is replaced by the last path segment; for a bare
                            // path such as clip.mp4, getParent is null, the next line throws, and
                            // the folder path stays empty.
                            name = arvideo.getName().toString();
                            str_ParentFolder = new File(arvideo.getParent()).getPath();
                        } catch (Exception ignored) {
                        }
                        item = new VideoItem();
                        item.name = (name == null) ? "" : name;
                        item.path = videoPath;
                        item.date = new Date(modifiedDate);
                        item.size = filesize;
                        item.resolution = resolution;
                        item.mimeType = Extension;
                        item.duration = duration;
                        item.bucketId = bucketID;
                        item.bucketName = bucketNAME;
                        item.folderPath = (str_ParentFolder == null) ? "" : str_ParentFolder;
                        videos.add(item);
                    }
                } while (cursor.moveToNext());
            }
            // The field keeps its reference after closing, which is what the next check tests to
            // tell whether a query ran.
            cursor.close();
        }
        if (cursor != null) {
            COUNTER = videos.size();
            Log.d("LoadFiles", "Video Count : " + COUNTER);
        }
        return videos;
    }

    /**
     * Returns one item per bucket with its folder, date and video count; with include false
     * excluded buckets are dropped, with true they are kept and flagged.
     */
    public final ArrayList<VideoItem> loadBuckets(boolean include) {
        String bucketDisplayName = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
        String bucketId = MediaStore.Video.Media.BUCKET_ID;
        // Despite the variable name, the date read for each bucket is DATE_TAKEN, which MediaStore
        // stores in milliseconds and which is used without scaling.
        String dateModified = MediaStore.Video.Media.DATE_TAKEN;
        String data = MediaStore.Video.Media.DATA;
        String[] projection = new String[]{"DISTINCT " + bucketId, bucketDisplayName, dateModified, data};
        // The selection closes the WHERE clause early to group the rows by bucket
        String selection = "1) GROUP BY 1,(1";
        // Buckets are ordered by the newest date taken within each group.
        String sortOrder = "MAX(datetaken) DESC";

        // Unlike loadBucketVideos, no try surrounds this query, so a failure reaches the caller.
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
        ArrayList<VideoItem> result = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            Log.v("ListingImages", " query count=" + cursor.getCount());
            ArrayList<String> excludedFolders = AppController.getExcludedFolders();

            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(bucketDisplayName);
                int dateColumn = cursor.getColumnIndex(dateModified);
                int dataColumn = cursor.getColumnIndex(data);
                int bucketIdColumn = cursor.getColumnIndex(bucketId);

                do {
                    String bucketName = cursor.getString(bucketColumn);
                    long dateTaken = cursor.getLong(dateColumn);
                    String dataPath = cursor.getString(dataColumn);
                    // Read as an int and widened; the string form of this value is what is checked
                    // against the excluded list and stored in the item.
                    long bucketIdValue = cursor.getInt(bucketIdColumn);

                    boolean is_excluded = false;

                    if (excludedFolders.contains(String.valueOf(bucketIdValue))) {
                        if (!include) {
                            // continue in a do-while jumps to the loop condition, so the cursor
                            // still advances.
                            continue;
                        }
                        is_excluded = true;
                    }

                    // Buckets with a null or empty display name produce no item.
                    if (bucketName != null && bucketName.length() > 0) {
                        VideoItem item = new VideoItem();
                        item.bucketId = String.valueOf(bucketIdValue);
                        item.bucketName = bucketName;
                        item.date = new Date(dateTaken);

                        String parentFolder = null;
                        try {
                            File file = new File(dataPath);
                            // The folder comes from the single file path the grouped row carries.
                            parentFolder = new File(file.getParent()).getPath();
                        } catch (Exception ignored) {}

                        item.folderPath = (parentFolder == null) ? "" : parentFolder;
                        // One extra query per bucket, so n buckets cost n + 1 queries in all.
                        item.videoCount = countBucketVideos(String.valueOf(bucketIdValue));
                        item.excluded = is_excluded;

                        result.add(item);
                        Log.v("ListingImages", " bucket=" + dataPath + "  date_taken=" + dateTaken + "  _data=" + dataPath + " bucket_id=" + bucketIdValue);
                    }
                } while (cursor.moveToNext());
            }
        }
        // Closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Counts the rows of one bucket; an empty bucket yields 0, and so does any failure, including
     * a null cursor, because the exception is caught.
     */
    private int countBucketVideos(String bucketId) {
        try {
            Cursor mCursor;
            String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
            String[] selectionArgs = {bucketId};
            mCursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection
                    , selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (mCursor.getCount() > 0) {
                int count = mCursor.getCount();
                mCursor.close();
                return count;
            } else {
                mCursor.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
