/*
 * Keeps every user choice and small piece of app state in one private SharedPreferences file named
 * "settings", opened once in onCreate and then reached through static getters and setters, so
 * callers need no Context. Simple values go through typed private helpers. Lists such as excluded
 * folders, favorites and finished videos are stored as JSON text with Gson and rewritten whole on
 * each change. Every accessor needs onCreate to have run first. Each write takes effect in memory
 * at once and is saved to disk in the background.
 */
package org.oblenex.player.hdvideoplayer;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.model.SizedItem;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

/**
 * The application: keeps every stored choice in SharedPreferences behind static accessors, so the
 * screens read and write them without a context and they outlive the process.
 */
public class AppController extends Application {

    /**
     * Null until onCreate runs, so any static accessor called before that fails on it.
     */
    private static SharedPreferences preferences;
    /** Set when a change elsewhere (such as the scan list) needs the main list reloaded. */
    public static boolean needsRefresh;
    /**
     * scaleSize scales against this pixel width; while it is still 0, scaleSize returns 0 for any
     * size.
     */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
    }

    private static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private static void putString(String key, String value) {
        // apply() updates the in-memory copy at once, so a get right after sees the new value,
        // then writes to disk asynchronously without reporting any failure.
        preferences.edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private static <T> ArrayList<T> getList(String key, Type type) {
        // A missing key reads as the default "[]", which Gson turns into an empty list. The type
        // token gives Gson the element class, since the generic T is erased at run time.
        ArrayList<T> list = new Gson().fromJson(getString(key, "[]"), type);
        // The null check covers stored text that Gson reads as no value, so callers can always add
        // to the result.
        return list == null ? new ArrayList<T>() : list;
    }

    // List and time view: "list_viewtype", "time_viewtype" or "folder_viewtype"
    public static String getViewType() { return getString("view_type", "list_viewtype"); }
    public static void setViewType(String viewType) { putString("view_type", viewType); }

    public static String getSecondaryViewType() { return getString("secondary_view_type", "list_viewtype"); }
    public static void setSecondaryViewType(String viewType) { putString("secondary_view_type", viewType); }

    // "sort_name", "sort_date" or "sort_size"
    public static String getSortType() { return getString("sort_type", "sort_date"); }
    public static void setSortType(String sortType) { putString("sort_type", sortType); }

    public static boolean isSortReversed() { return getBoolean("sort_reversed", true); }
    public static void setSortReversed(boolean reversed) { putBoolean("sort_reversed", reversed); }

    public static String getFilter() { return getString("filter", ""); }
    public static void setFilter(String filter) { putString("filter", filter); }

    /** The field codes of the fields dialog: 0 thumbnail, 1 duration, 2 extension, 3 resolution,
     * 4 location, 5 size, 6 date. */
    public static Integer[] getVisibleFields() {
        // With nothing stored, all seven codes 0 to 6 are visible; a saved array comes back in the
        // order it was saved.
        Integer[] fields = new Gson().fromJson(getString("visible_fields", "[0,1,2,3,4,5,6]"), Integer[].class);
        return fields == null ? new Integer[0] : fields;
    }
    public static void setVisibleFields(Integer[] fields) { putString("visible_fields", new Gson().toJson(fields)); }

    public static boolean isFloatingButtonEnabled() { return getBoolean("floating_button", true); }
    public static void setFloatingButtonEnabled(boolean enabled) { putBoolean("floating_button", enabled); }

    public static boolean isProgressBarPositionEnabled() { return getBoolean("progress_below_buttons", false); }
    public static void setProgressBarPositionEnabled(boolean enabled) { putBoolean("progress_below_buttons", enabled); }

    // 0 Flat, 1 Material
    public static int getProgressBarType() { return getInt("progress_bar_type", 0); }
    public static void setProgressBarType(int type) { putInt("progress_bar_type", type); }

    public static boolean isBatteryClockEnabled() { return getBoolean("battery_clock", true); }
    public static void setBatteryClockEnabled(boolean enabled) { putBoolean("battery_clock", enabled); }

    public static boolean isAutoPlayNextEnabled() { return getBoolean("auto_play_next", false); }
    public static void setAutoPlayNextEnabled(boolean enabled) { putBoolean("auto_play_next", enabled); }

    // 0 Yes, 1 No, 2 Ask
    public static int getResumePlayback() { return getInt("resume_playback", 2); }
    public static void setResumePlayback(int resume) { putInt("resume_playback", resume); }

    /** Where a video (by path) was left before its end; 0 once it has ended. */
    public static long getVideoPosition(String path) { return preferences.getLong("position_" + path, 0); }
    public static void setVideoPosition(String path, long position) { preferences.edit().putLong("position_" + path, position).apply(); }

    public static boolean isLockEnabled() { return getBoolean("lock", false); }
    public static void setLockEnabled(boolean enabled) { putBoolean("lock", enabled); }

    public static boolean isPinLockEnabled() { return getBoolean("pin_lock", false); }
    public static void setPinLockEnabled(boolean enabled) { putBoolean("pin_lock", enabled); }

    public static boolean isFingerprintLockEnabled() { return getBoolean("fingerprint_lock", false); }
    public static void setFingerprintLockEnabled(boolean enabled) { putBoolean("fingerprint_lock", enabled); }

    public static String getPassword() { return getString("password", ""); }
    public static void setPassword(String password) { putString("password", password); }

    public static boolean isPolicyAccepted() { return getBoolean("policy_accepted", false); }
    public static void setPolicyAccepted(boolean accepted) { putBoolean("policy_accepted", accepted); }

    public static boolean isAppRated() { return getBoolean("app_rated", false); }
    public static void setAppRated() { putBoolean("app_rated", true); }

    /** The Storage Access Framework tree granted for a removable volume, or null. */
    public static String getTreeUri() { return getString("tree_uri", null); }
    public static void setTreeUri(String uri) { putString("tree_uri", uri); }

    /** Bucket ids of the folders hidden from the main list. */
    public static ArrayList<String> getExcludedFolders() {
        return getList("excluded_folders", new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * Reads, changes and writes back the whole list. Nothing checks for an id already there, so
     * adding it twice stores it twice.
     */
    public static void addExcludedFolder(String bucketId) {
        ArrayList<String> folders = getExcludedFolders();
        folders.add(bucketId);
        putString("excluded_folders", new Gson().toJson(folders));
    }

    public static void removeExcludedFolder(String bucketId) {
        ArrayList<String> folders = getExcludedFolders();
        // ArrayList.remove(Object) takes out only the first equal id, so one call undoes one add.
        folders.remove(bucketId);
        putString("excluded_folders", new Gson().toJson(folders));
    }

    /** The stored favorites whose file still exists. */
    public static ArrayList<VideoItem> getFavorites() {
        ArrayList<VideoItem> favorites = getList("favorites", new TypeToken<ArrayList<VideoItem>>() {}.getType());
        // Each read checks every stored path on disk. Entries for missing files are left out of
        // the result but stay stored until a later add or remove writes back this filtered copy.
        favorites.removeIf(video -> !new File(video.path).exists());
        return favorites;
    }

    public static void addFavorite(VideoItem video) {
        // Removing by path first keeps at most one entry per path and moves a re-added video to
        // the end with its new details.
        removeFavorite(video.path);
        ArrayList<VideoItem> favorites = getFavorites();
        favorites.add(video);
        putString("favorites", new Gson().toJson(favorites));
    }

    public static void removeFavorite(String path) {
        ArrayList<VideoItem> favorites = getFavorites();
        // Walking from the end lets remove(i) drop every matching entry without shifting the
        // indices still to visit.
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).path.equals(path)) {
                favorites.remove(i);
            }
        }
        putString("favorites", new Gson().toJson(favorites));
    }

    /** The finished videos, oldest first: the last one is the most recent. */
    public static ArrayList<SizedItem> getRecentVideos() {
        return getList("recent_videos", new TypeToken<ArrayList<SizedItem>>() {}.getType());
    }

    public static void onVideoCompleted(String path) {
        // File.length() gives 0 for a path that no longer exists, so such a video is recorded with
        // size 0.
        File file = new File(path);
        SizedItem item = new SizedItem();
        item.title = file.getName();
        item.path = path;
        item.size = file.length();
        ArrayList<SizedItem> recent = getRecentVideos();
        // Appended without looking for the same path, so a video finished twice appears twice,
        // with the later entry last.
        recent.add(item);
        putString("recent_videos", new Gson().toJson(recent));
    }

    public static boolean isAdFree() { return getBoolean("ad_free", false); }

    /**
     * The getter and setInterstitialInterval share the key "interstitial_interval"; with nothing
     * stored the interval is 4.
     */
    public static int getAdInterval() { return getInt("interstitial_interval", 4); }
    public static void setInterstitialInterval(int interval) { putInt("interstitial_interval", interval); }

    public static void setDuInterstitialInterval(int interval) { putInt("du_interstitial_interval", interval); }
    public static void setDuInterstitialStart(boolean start) { putBoolean("du_interstitial_start", start); }

    public static boolean isInterstitialStartEnabled() { return getBoolean("interstitial_start", false); }
    public static void setInterstitialStart(boolean start) { putBoolean("interstitial_start", start); }

    public static boolean isInterstitialCloseEnabled() { return getBoolean("interstitial_close", false); }
    public static void setInterstitialClose(boolean close) { putBoolean("interstitial_close", close); }

    public static String getFirstAdsJson() { return getString("first_ads", ""); }
    public static void setFirstAdsJson(String json) { putString("first_ads", json); }

    public static String getSecondAdsJson() { return getString("second_ads", ""); }
    public static void setSecondAdsJson(String json) { putString("second_ads", json); }

    /** Scales a size designed for a 1080-pixel-wide screen to this screen's width. */
    public static int scaleSize(int size) {
        // Multiplying before dividing keeps integer precision. On a 720-pixel-wide screen, 90
        // becomes 90 * 720 / 1080 = 60, and 100 becomes 66 because the remainder is dropped.
        return size * screenWidth / 1080;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a context's. At density 2.75, 10 dp is 27.5,
        // which Math.round makes 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
