// Stand-in for FirebaseRemoteConfig, with no server: a fetch completes successfully with no remote
// values, so activation leaves the defaults in force and the getters answer them. Callers reach
// into the library's internals: its lock, its state (settings and applied-defaults records) and
// the app's context.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final State state = new State();
    public final Context context;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    // Settings changed; nothing to persist here
    public void persistState() {
    }

    public void setDefaults(Map<String, Object> values, String namespace) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Task<Void> fetch(FetchRequest request) {
        return new Task<>();
    }

    // There are no fetched values to activate
    public boolean activateFetched() {
        return false;
    }

    public String getString(String key, String namespace) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key, String namespace) {
        return getString(key, namespace).matches("(?i)1|true|t|yes|y|on");
    }

    public static final class State {
        public long defaultsVersion;
        // Applied-defaults records by namespace
        public final Map<String, AppliedDefaults> appliedDefaults = new HashMap<>();
        public boolean developerModeEnabled;
    }
}
