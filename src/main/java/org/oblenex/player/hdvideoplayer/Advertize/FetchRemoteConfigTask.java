/*
 * Prepares Firebase Remote Config off the main thread, then asks AdManager to show the start and
 * close ads. The background step stores the config instance on AdManager and turns developer mode
 * off under the config's write lock. It applies the XML defaults once for each resource and
 * defaults version, then starts an asynchronous fetch. The fetch's completion listener writes the
 * interval and enable flags into AppController. onPostExecute is not tied to that completion, so
 * showStartAndCloseAds may read the flags as they were before this fetch.
 */
package org.oblenex.player.hdvideoplayer.Advertize;

import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.AppliedDefaults;
import com.google.firebase.remoteconfig.FetchRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;

public final class FetchRemoteConfigTask extends AsyncTask<Void, Void, Void> {
    /**
     * The AdManager whose remoteConfig field this task sets, and whose showStartAndCloseAds runs
     * when the task ends.
     */
    final AdManager adManager;

    public FetchRemoteConfigTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on AsyncTask's background thread; the result is always null.
        return fetch();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread once fetch() returns, which can be before the completion
        // listener has stored new AppController values.
        adManager.showStartAndCloseAds();
    }

    /**
     * Any exception from the setup steps is caught at the bottom, so doInBackground still returns
     * and onPostExecute still runs.
     */
    private Void fetch() {
        try {
            // Stored on AdManager so that the completion listener below and later code read the
            // same instance.
            adManager.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder remoteConfigSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // This false flag is carried into configSettings and then into state.developerModeEnabled below.
            remoteConfigSettingsBuilder.setDeveloperModeEnabled(false);
            FirebaseRemoteConfigSettings configSettings = remoteConfigSettingsBuilder.build();

            // Apply the settings under the write lock
            FirebaseRemoteConfig settingsConfig = adManager.remoteConfig;
            // Write lock guards the flag swap. persistState() runs only when the value actually changes. The
            // finally block releases the lock even on an exception.
            settingsConfig.lock.writeLock().lock();
            try {
                boolean previousSetting = settingsConfig.state.developerModeEnabled;
                boolean newSetting = configSettings.isDeveloperModeEnabled();
                settingsConfig.state.developerModeEnabled = newSetting;
                if (previousSetting != newSetting) {
                    settingsConfig.persistState();
                }
            } finally {
                settingsConfig.lock.writeLock().unlock();
            }

            /*Uses defaults if values fetch is not successful*/
            FirebaseRemoteConfig defaultsConfig = adManager.remoteConfig;
            boolean defaultsApplied = false;
            // The read lock covers only the check. A stored entry whose resource id and defaults version both
            // match means this file was already applied, so parsing is skipped.
            defaultsConfig.lock.readLock().lock();
            try {
                // Each link is checked for null first, so a state with no stored record leaves
                // defaultsApplied false and the file gets parsed.
                if (defaultsConfig.state != null && defaultsConfig.state.appliedDefaults != null
                        && defaultsConfig.state.appliedDefaults.get("configns:firebase") != null) {
                    AppliedDefaults appliedDefaults = defaultsConfig.state.appliedDefaults.get("configns:firebase");
                    // Example: a record with this resource id but a defaultsVersion different from
                    // the current state fails the test, so the defaults are parsed and applied
                    // again.
                    if (R.xml.remote_config_defaults == appliedDefaults.resourceId && defaultsConfig.state.defaultsVersion == appliedDefaults.defaultsVersion) {
                        if (Log.isLoggable("FirebaseRemoteConfig", Log.DEBUG)) {
                            Log.d("FirebaseRemoteConfig",
                                    "Skipped setting defaults from resource file as this resource file was already applied.");
                        }
                        defaultsApplied = true;
                    }
                }
            } finally {
                defaultsConfig.lock.readLock().unlock();
            }

            if (!defaultsApplied) {
                // Collects the key and value pairs read from the XML; every value is stored as the
                // text string.
                Map<String, Object> defaults = new HashMap<>();
                try {
                    XmlResourceParser parser = defaultsConfig.context.getResources().getXml(R.xml.remote_config_defaults);
                    int eventType = parser.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    // Walks the parse events. For an entry holding key k and value v, the text
                    // inside key sets key, the text inside value sets value, and the entry's end
                    // tag stores the pair and clears both.
                    for (; eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
                        if (eventType == XmlResourceParser.START_TAG) {
                            tagName = parser.getName();
                        } else if (eventType == XmlResourceParser.END_TAG) {
                            if ("entry".equals(parser.getName()) && key != null && value != null) {
                                defaults.put(key, value);
                                key = null;
                                value = null;
                            }
                            // Clearing the tag name at every end tag stops whitespace text between
                            // elements from overwriting key or value.
                            tagName = null;
                        } else if (eventType == XmlResourceParser.TEXT) {
                            if ("key".equals(tagName)) {
                                key = parser.getText();
                            } else if ("value".equals(tagName)) {
                                value = parser.getText();
                            }
                        }
                    }
                    // Recording the resource id and the current defaultsVersion lets the check
                    // above skip this parse on later runs.
                    AppliedDefaults appliedDefaults = new AppliedDefaults(R.xml.remote_config_defaults, defaultsConfig.state.defaultsVersion);
                    defaultsConfig.state.appliedDefaults.put("configns:firebase", appliedDefaults);
                    defaultsConfig.setDefaults(defaults, "configns:firebase");
                } catch (Exception parseError) {
                    // A parse error occurs before the record is stored, so the next run tries the
                    // file again.
                    Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.",
                            parseError);
                }
            }

            // This call only starts the fetch; fetch() returns right after the listener is added.
            adManager.remoteConfig.fetch(new FetchRequest(adManager.remoteConfig.context)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public final void onComplete(Task<Void> task) {
                    // Values are read and stored only when task.isSuccessful() is true; otherwise
                    // AppController keeps its earlier values.
                    if (task.isSuccessful()) {
                        // Activating first makes the fetched values the ones that the following
                        // getString and getBoolean calls read.
                        adManager.remoteConfig.activateFetched();
                        String interstitialInterval = adManager.remoteConfig.getString("interstitial_interval", "configns:firebase");
                        String duInterstitialInterval = adManager.remoteConfig.getString("du_interstitial_interval", "configns:firebase");
                        boolean duAdStart = adManager.remoteConfig.getBoolean("DU_interstitial_start", "configns:firebase");
                        boolean adStart = adManager.remoteConfig.getBoolean("interstitial_start", "configns:firebase");
                        boolean adClose = adManager.remoteConfig.getBoolean("interstitial_close", "configns:firebase");
                        System.out.println(">>>> asdf:::" + duInterstitialInterval);

                        try {
                            // Each setter has its own try, so one bad value does not stop the
                            // rest. For example, an interval of "30" becomes 30, while "abc"
                            // throws NumberFormatException and the earlier interval stays.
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
        return null;
    }
}
