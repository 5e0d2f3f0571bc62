// Stand-in for FirebaseRemoteConfig under its obfuscated name, with no server: a fetch completes
// successfully with no remote values, so activation leaves the defaults in force and the getters
// answer them. e = lock, c_3 = settings and applied-defaults records, d = the app's context.
package com.google.firebase.d;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.d.g;
import com.google.android.gms.internal.d.be;
import com.google.android.gms.internal.d.m;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class a_2 {
    private static a_2 instance;
    public final ReentrantReadWriteLock e = new ReentrantReadWriteLock();
    public final State c_3 = new State();
    public final Context d;
    private final Map<String, String> defaults = new HashMap<>();

    private a_2(Context context) {
        d = context;
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2(ActivityThread.currentApplication());
        }
        return instance;
    }

    // Settings changed; nothing to persist here
    public void c() {
    }

    // Sets the defaults
    public void a(Map<String, Object> values, String namespace) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    // Fetch
    public g<Void> a(be request) {
        return new g<>();
    }

    // Activates the fetched values: there are none
    public boolean b() {
        return false;
    }

    public String a(String key, String namespace) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean b(String key, String namespace) {
        return a(key, namespace).matches("(?i)1|true|t|yes|y|on");
    }

    public static final class State {
        // Defaults version, applied-defaults records, developer mode
        public long b;
        public final Map<String, m> c = new HashMap<>();
        public boolean d;
    }
}
