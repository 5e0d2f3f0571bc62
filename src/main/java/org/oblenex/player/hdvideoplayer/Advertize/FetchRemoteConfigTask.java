package org.oblenex.player.hdvideoplayer.Advertize;

import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.d.g;
import com.google.android.gms.internal.d.be;
import com.google.android.gms.internal.d.m;
import com.google.firebase.d.e;

import java.util.HashMap;
import java.util.Map;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;

/**
 * fetch runs on a background thread. onPostExecute then runs on the main thread and calls
 * showStartAndCloseAds, which reads the AppController flags that the fetch callback sets.
 */
public final class FetchRemoteConfigTask extends AsyncTask<Void, Void, Void> {
    final AdManager adManager;

    public FetchRemoteConfigTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return fetch();
    }

    @Override
    protected void onPostExecute(Void result) {
        adManager.showStartAndCloseAds();
    }

    private Void fetch() {
        try {
            // Replaces the shared manager's remoteConfig from the background thread.
            adManager.remoteConfig = com.google.firebase.d.a_2.a();
            e.a_2 remoteConfigSettingsBuilder = new e.a_2();
            // This false flag is carried into configSettings.a and then into c_3.d below.
            remoteConfigSettingsBuilder.a = false;
            e configSettings = new e(remoteConfigSettingsBuilder, (byte) 0);

            // Apply the settings under the write lock
            com.google.firebase.d.a_2 settingsConfig = adManager.remoteConfig;
            // Write lock guards the flag swap. c() runs only when the value actually changes. The
            // finally block releases the lock even on an exception.
            settingsConfig.e.writeLock().lock();
            try {
                boolean previousSetting = settingsConfig.c_3.d;
                boolean newSetting = configSettings.a;
                settingsConfig.c_3.d = newSetting;
                if (previousSetting != newSetting) {
                    settingsConfig.c();
                }
            } finally {
                settingsConfig.e.writeLock().unlock();
            }

            /*Uses defaults if values fetch is not successful*/
            com.google.firebase.d.a_2 defaultsConfig = adManager.remoteConfig;
            boolean defaultsApplied = false;
            // The read lock covers only the check. A stored entry whose resource id and c_3.b both
            // match means this file was already applied, so parsing is skipped.
            defaultsConfig.e.readLock().lock();
            try {
                if (defaultsConfig.c_3 != null && defaultsConfig.c_3.c != null
                        && defaultsConfig.c_3.c.get("configns:firebase") != null) {
                    m appliedDefaults = defaultsConfig.c_3.c.get("configns:firebase");
                    if (R.xml.remote_config_defaults == appliedDefaults.a && defaultsConfig.c_3.b == appliedDefaults.b) {
                        if (Log.isLoggable("FirebaseRemoteConfig", 3)) {
                            Log.d("FirebaseRemoteConfig",
                                    "Skipped setting defaults from resource file as this resource file was already applied.");
                        }
                        defaultsApplied = true;
                    }
                }
            } finally {
                defaultsConfig.e.readLock().unlock();
            }

            if (!defaultsApplied) {
                Map<String, Object> defaults = new HashMap<>();
                try {
                    XmlResourceParser parser = defaultsConfig.d.getResources().getXml(R.xml.remote_config_defaults);
                    int eventType = parser.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    // Collects key and value text and stores the pair when </entry> closes. For
                    // example, <entry><key>interstitial_start</key><value>true</value></entry>
                    // gives "interstitial_start" to "true". Entries missing either part are
                    // dropped. Clearing tagName on every end tag stops whitespace between tags
                    // from being read as a key or value. For a repeated key, the later value wins.
                    for (; eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
                        if (eventType == XmlResourceParser.START_TAG) {
                            tagName = parser.getName();
                        } else if (eventType == XmlResourceParser.END_TAG) {
                            if ("entry".equals(parser.getName()) && key != null && value != null) {
                                defaults.put(key, value);
                                key = null;
                                value = null;
                            }
                            tagName = null;
                        } else if (eventType == XmlResourceParser.TEXT) {
                            if ("key".equals(tagName)) {
                                key = parser.getText();
                            } else if ("value".equals(tagName)) {
                                value = parser.getText();
                            }
                        }
                    }
                    // Recorded only after the whole file parses. The next run's check then matches
                    // and skips reparsing. A parse exception skips both recording and applying.
                    m appliedDefaults = new m(R.xml.remote_config_defaults, defaultsConfig.c_3.b);
                    defaultsConfig.c_3.c.put("configns:firebase", appliedDefaults);
                    defaultsConfig.a(defaults, "configns:firebase");
                } catch (Exception parseError) {
                    Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.",
                            parseError);
                }
            }

            adManager.remoteConfig.a(new be(adManager.remoteConfig.d)).a(new com.google.android.gms.d.c<Void>() {
                @Override
                public final void a(g<Void> task) {
                    // Values are read and stored only when task.b() is true; otherwise
                    // AppController keeps its earlier values.
                    if (task.b()) {
                        adManager.remoteConfig.b();
                        String interstitialInterval = adManager.remoteConfig.a("interstitial_interval", "configns:firebase");
                        String duInterstitialInterval = adManager.remoteConfig.a("du_interstitial_interval", "configns:firebase");
                        boolean duAdStart = adManager.remoteConfig.b("DU_interstitial_start", "configns:firebase");
                        boolean adStart = adManager.remoteConfig.b("interstitial_start", "configns:firebase");
                        boolean adClose = adManager.remoteConfig.b("interstitial_close", "configns:firebase");
                        System.out.println(">>>> asdf:::" + duInterstitialInterval);

                        // Each setter has its own try, so one bad value does not block the others.
                        // "30" sets 30, while "" or "abc" throws NumberFormatException and the old
                        // interval stays.
                        try {
                            AppController.setInterstitialInterval(Integer.parseInt(interstitialInterval));
                        } catch (Exception ignore) {

                        }
                        try {
                            AppController.setDuInterstitialInterval(Integer.parseInt(duInterstitialInterval));
                        } catch (Exception ignore) {

                        }
                        try {
                            AppController.setDuInterstitialStart(duAdStart);
                        } catch (Exception ignore) {

                        }
                        try {
                            AppController.setInterstitialStart(adStart);
                        } catch (Exception ignore) {

                        }
                        try {
                            AppController.setInterstitialClose(adClose);
                        } catch (Exception ignore) {

                        }
                        Log.d("LoadAds", "RemoteConfig Param : " + interstitialInterval + " start : " + adStart + " Close : " + adClose);
                    }
                }
            });
        } catch (Exception ignore) {

        }
        // Always null; the AsyncTask carries no result.
        return null;
    }
}
