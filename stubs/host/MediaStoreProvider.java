// Stand-in for the device's media database (Android's MediaProvider, authority "media", a host
// service, with the media scanner that fills it): MediaStore.Video rows in an in-memory SQLite
// table, filled by scanning the video files of folder trees with ffprobe (and single files, as
// MediaScannerShadow asks); answers queries as SQL and deletes rows.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

public class MediaStoreProvider extends ContentProvider {
    private static SQLiteDatabase db;

    /** Starts a new database holding the videos found in the given folders and all below them (a full rescan). */
    public static void scan(File... dirs) throws Exception {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                + " _size INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                + " mime_type TEXT, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        for (File dir : dirs) scanTree(dir);
    }

    private static void scanTree(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) if (f.isFile()) scanFile(f); else scanTree(f);
    }

    /** Adds or renews the row of one file if it is a video, as the media scanner does; gives its _id or -1. */
    public static long scanFile(File f) throws Exception {
        String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1);
        String mime = Files.probeContentType(f.toPath());
        if (mime == null) mime = "video/" + ext.toLowerCase();
        ContentValues v = new ContentValues();
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "default=nw=1", f.getPath()).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                String[] kv = l.split("=", 2);
                try {
                    double d = Double.parseDouble(kv[1]);
                    v.put(kv[0], kv[0].equals("duration") ? (long) (d * 1000) : (long) d);
                } catch (Exception ignored) {
                }
            }
        }
        p.waitFor();
        if (!mime.startsWith("video/") || !v.containsKey("width")) return -1;
        File parent = f.getAbsoluteFile().getParentFile();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("mime_type", mime);
        v.put("bucket_id", parent.getPath().toLowerCase().hashCode());
        v.put("bucket_display_name", parent.getName());
        return db.insertWithOnConflict("video", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    // SQLiteQueryBuilder makes "SELECT <projection> FROM video WHERE (<selection>) ORDER BY <sortOrder>".
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("video");
        return qb.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("video", selection, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
