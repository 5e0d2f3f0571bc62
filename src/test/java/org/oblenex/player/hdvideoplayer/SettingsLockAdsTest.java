/*
 * Robolectric tests that start the app at MainActivity and drive the settings screen, the app
 * lock, About, the rate dialog, the More apps grid and the interstitial and banner ads, checking
 * both the views and the values stored through AppController. The private helpers wrap the shadow
 * calls. click and text look views up in either a Dialog or an Activity. next takes the next
 * queued start intent. pin taps the PIN keypad, and field and loaded read AdManager's private
 * interstitials by reflection. Because next removes each intent it returns, a test must read each
 * started screen in the order the clicks queued it.
 */
package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.Activity.AboutActivity;
import org.oblenex.player.hdvideoplayer.Activity.ExludeListActivity;
import org.oblenex.player.hdvideoplayer.Activity.SettingsActivity;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.AdsFetcher;
import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.CustomAdsActivity;
import org.oblenex.player.hdvideoplayer.LockView.LockScreenActivity;
import org.oblenex.player.hdvideoplayer.LockView.LockSettings;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Settings, app lock, About, the rate dialog, More apps and the ads, each started from the main screen. */
public class SettingsLockAdsTest extends AppTestBase {

    /**
     * Taps the options item with id settings, then casts the screen it started to
     * SettingsActivity; a second call gives a new instance, which is how persisted values are
     * checked.
     */
    private static SettingsActivity settings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.settings);
        return (SettingsActivity) startNext(main);
    }

    /**
     * Searches a Dialog when given one and otherwise casts to Activity, so any other argument
     * throws ClassCastException. The idle afterwards lets posted work such as dismissals, started
     * intents and stored values finish before the caller asserts.
     */
    private static void click(Object in, int id) {
        (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id)).performClick();
        idle();
    }

    /**
     * The view must be a TextView or a subclass, since the cast throws otherwise.
     */
    private static String text(Object in, int id) {
        return ((TextView) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id))).getText().toString();
    }

    /**
     * The shadow's queue is consumed, so a second call returns the following intent or null, which
     * is why an assertNull after a rejected action proves nothing new was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each character becomes a tag searched inside pin_lock_view: "1234" taps the buttons tagged
     * "1", "2", "3", "4" in that order. A character with no matching button gives a null view and
     * a NullPointerException.
     */
    private static void pin(Activity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            lock.findViewById(R.id.pin_lock_view).findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Opens a single-choice settings dialog, checks its items and preselection, and picks one. */
    private static void choose(Activity settings, int row, String items, int selected, int pick) {
        // items is compared with the toString of the dialog's texts, such as "[Flat, Material]";
        // selected and pick are zero-based positions, and the dialog must close itself after the
        // pick.
        click(settings, row);
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        assertEquals(items, texts(list).toString());
        assertEquals(selected, list.getCheckedItemPosition());
        list.performItemClick(null, pick, pick);
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * getDeclaredField only sees fields declared on the runtime class itself, not inherited ones;
     * setAccessible allows reading private ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * A missing field, a null ad or a wrong type all end in the catch, so an ad that was never
     * created counts as not loaded.
     */
    private static boolean loaded(AdManager ads, String name) {
        try {
            return ((com.google.android.gms.ads.InterstitialAd) field(ads, name)).isLoaded();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Written with single quotes for readability, then every quote becomes a double quote; a title
     * containing an apostrophe would be altered too. For example, photoset("{'title':'x'}") yields
     * {"stat":"ok","photoset":{"photo":[{"title":"x"}]}} as bytes.
     */
    private static byte[] photoset(String... photos) {
        return ("{'stat':'ok','photoset':{'photo':[" + String.join(",", photos) + "]}}").replace('\'', '"').getBytes();
    }

    @Test
    public void settingsAreStoredAndShown() {
        MainActivity main = start(MainActivity.class);
        SettingsActivity settings = settings(main);
        // The four arrays are parallel: index i pairs a clickable row, its checkbox, the stored
        // getter and the box's starting state. Clicking the row, not the box, must flip both the
        // stored value and the box.
        int[] rows = {R.id.floatingbutton_lyt, R.id.progressbar_position_lyt, R.id.batteryclock_lyt, R.id.autoplaynext_lyt};
        int[] boxes = {R.id.floatingbutton_checkbox, R.id.progressbarposition_checkbox, R.id.batteryclock_checkbox,
                R.id.autoplaynext_checkbox};
        BooleanSupplier[] stored = {AppController::isFloatingButtonEnabled, AppController::isProgressBarPositionEnabled,
                AppController::isBatteryClockEnabled, AppController::isAutoPlayNextEnabled};
        boolean[] was = {true, false, true, false};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(was[i], ((CompoundButton) settings.findViewById(boxes[i])).isChecked());
            click(settings, rows[i]);
            assertEquals(!was[i], stored[i].getAsBoolean());
            assertEquals(!was[i], ((CompoundButton) settings.findViewById(boxes[i])).isChecked());
        }
        // Progress bar starts at Flat (0) and Material (1) is picked, so 1 is stored; resume
        // playback starts at Ask at Startup (2) and No (1) is picked.
        choose(settings, R.id.progressbar_lyt, "[Flat, Material]", 0, 1);
        assertEquals(1, AppController.getProgressBarType());
        choose(settings, R.id.resumeplayback_lyt, "[Yes, No, Ask at Startup]", 2, 1);
        assertEquals(1, AppController.getResumePlayback());

        // A new settings screen shows what was stored.
        SettingsActivity again = settings(main);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(!was[i], ((CompoundButton) again.findViewById(boxes[i])).isChecked());
        }
        // The new screen preselects the stored values: 1 for the progress bar, changed back to 0,
        // and 1 for resume playback, picked again unchanged.
        choose(again, R.id.progressbar_lyt, "[Flat, Material]", 1, 0);
        choose(again, R.id.resumeplayback_lyt, "[Yes, No, Ask at Startup]", 1, 1);
        assertEquals(0, AppController.getProgressBarType());

        // These rows only start other screens; the intent's component class shows which one.
        click(again, R.id.excludemedia_lyt);
        assertEquals(ExludeListActivity.class.getName(), next(again).getComponent().getClassName());
        click(again, R.id.lockapp_lyt);
        assertEquals(LockSettings.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void lockSettingsCreateAndChangeThePinAndOfferTheFingerprint() {
        // Hardware is reported present but no fingerprint is enrolled yet, which selects the alert
        // dialogs that follow.
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        SettingsActivity settings = settings(start(MainActivity.class));
        click(settings, R.id.lockapp_lyt);
        // Built through a controller so pause().resume() can rerun the resume path later and
        // refresh the switches from stored state.
        ActivityController<LockSettings> controller = Robolectric.buildActivity(LockSettings.class, next(settings)).setup();
        LockSettings lockSettings = controller.get();
        // The change-password row stays hidden until a PIN exists.
        assertEquals(View.GONE, lockSettings.findViewById(R.id.changepassword_layout).getVisibility());

        // The fingerprint needs a PIN first; "Set" goes to create one.
        click(lockSettings, R.id.fingerprint_layout);
        Dialog dialog = latestDialog();
        assertEquals("Please set any password first, to active this lock.", text(dialog, R.id.txt_alert_lable));
        click(dialog, R.id.btn_set);
        // The Set button's intent is consumed here, so the next screen read is the one started by
        // enablelock.
        assertEquals("CreatePassword", next(lockSettings).getStringExtra("Type"));

        click(lockSettings, R.id.enablelock_layout);
        Activity create = startNext(lockSettings);
        assertEquals("Create Password", text(create, R.id.lock_lable));
        // Four digits complete the PIN: the screen finishes, stores "1234" and turns on both the
        // lock and the PIN lock.
        pin(create, "1234");
        assertTrue(create.isFinishing());
        assertEquals("1234", AppController.getPassword());
        assertTrue(AppController.isLockEnabled() && AppController.isPinLockEnabled());
        // The switches only reflect the new state after the resume path runs again.
        controller.pause().resume();
        assertTrue(((CompoundButton) lockSettings.findViewById(R.id.switchEnableLock)).isChecked());
        assertTrue(((CompoundButton) lockSettings.findViewById(R.id.switchPinLock)).isChecked());
        assertEquals(View.VISIBLE, lockSettings.findViewById(R.id.changepassword_layout).getVisibility());

        // No fingerprint enrolled: "Set" opens the security settings, "Cancel" leaves the switch off.
        click(lockSettings, R.id.switchFingerprint);
        dialog = latestDialog();
        assertEquals("Can't find any fingerprint. Please set a fingerprint first.", text(dialog, R.id.txt_alert_lable));
        click(dialog, R.id.btn_cancel);
        assertFalse(dialog.isShowing());
        assertFalse(((CompoundButton) lockSettings.findViewById(R.id.switchFingerprint)).isChecked());
        click(lockSettings, R.id.fingerprint_layout);
        click(latestDialog(), R.id.btn_set);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, next(lockSettings).getAction());
        // Once a fingerprint is enrolled and the screen has resumed, the same row turns the
        // fingerprint lock on directly.
        fingerprints.setHasEnrolledFingerprints(true);
        controller.pause().resume();
        click(lockSettings, R.id.fingerprint_layout);
        assertTrue(AppController.isFingerprintLockEnabled());
        assertTrue(((CompoundButton) lockSettings.findViewById(R.id.switchFingerprint)).isChecked());
        click(lockSettings, R.id.switchFingerprint); // tapped again: off
        assertFalse(AppController.isFingerprintLockEnabled() || ((CompoundButton) lockSettings.findViewById(R.id.switchFingerprint)).isChecked());

        click(lockSettings, R.id.changepassword_layout);
        Activity change = startNext(lockSettings);
        assertEquals("Change Password", text(change, R.id.lock_lable));
        // Four new digits replace the stored PIN "1234" with "5678".
        pin(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", AppController.getPassword());

        // Turning the PIN lock off turns every lock off.
        click(lockSettings, R.id.pinlock_layout);
        assertFalse(AppController.isLockEnabled() || AppController.isPinLockEnabled() || AppController.isFingerprintLockEnabled());
        assertFalse(((CompoundButton) lockSettings.findViewById(R.id.switchEnableLock)).isChecked());
    }

    @Test
    public void lockedAppAsksForThePinOnStart() {
        // State is stored before MainActivity exists, so its startup must queue the lock screen
        // with Type "Unlock".
        AppController.setLockEnabled(true);
        AppController.setPinLockEnabled(true);
        AppController.setPassword("1234");
        MainActivity main = start(MainActivity.class);
        Intent intent = next(main);
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Unlock", intent.getStringExtra("Type"));
        Activity lock = start(LockScreenActivity.class, intent);
        assertEquals("Enter Password", text(lock, R.id.lock_lable));
        // Back does not dismiss the lock screen, and the wrong PIN 4321 leaves it open; only the
        // stored 1234 finishes it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        pin(lock, "4321");
        assertFalse(lock.isFinishing());
        pin(lock, "1234");
        assertTrue(lock.isFinishing());
        // Started without a Type extra, the label falls back to "Password".
        assertEquals("Password", text(start(LockScreenActivity.class), R.id.lock_lable)); // started with no type
    }

    @Test
    public void aboutSharesRatesAndMailsFeedback() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.aboutUsLinear);
        AboutActivity about = (AboutActivity) startNext(main);
        assertEquals("Version 1.0", text(about, R.id.tvAppVersion));

        // Registers a made-up activity handling text/plain ACTION_SEND in the default category, so
        // the share chooser has a target to resolve.
        ComponentName sharer = new ComponentName("share.app", "Share");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        click(about, R.id.shareApp);
        Intent chooser = next(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + about.getPackageName()));

        click(about, R.id.app_google_plus);
        assertEquals("https://community.example/app-community", next(about).getDataString());
        click(about, R.id.rateUs);
        assertEquals("https://play.google.com/store/apps/details?id=" + about.getPackageName(), next(about).getDataString());

        // The rows and subjects are parallel. Pressing the positive button with an empty field
        // shows a toast, keeps the dialog and starts nothing; with "Hello" it sends a mail with
        // subject "<row label> : <app name>", that body and one recipient.
        int[] rows = {R.id.contact_us, R.id.report_bug, R.id.feedback_feature};
        String[] subjects = {"Contact us", "Report Bug", "Feedback & Feature"};
        for (int i = 0; i < rows.length; i++) {
            click(about, rows[i]);
            Dialog dialog = latestDialog();
            click(dialog, android.R.id.button1);
            assertEquals("Please enter something.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(next(about));
            ((EditText) dialog.findViewById(R.id.edFeedbackDetails)).setText("Hello");
            click(dialog, android.R.id.button1);
            assertFalse(dialog.isShowing());
            Intent mail = next(about);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals(subjects[i] + " : HD Video Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        }
    }

    @Test
    public void rateDialogRatesOpensMoreAppsOrCancels() {
        MainActivity main = start(MainActivity.class);
        // Drops intents queued during startup, so next only sees what the rate dialog starts.
        shadowOf(main).clearNextStartedActivities();
        AdManager ads = AdManager.getInstance(main);
        // In these tests showRandomAd(1) shows the rate dialog; Cancel closes it without starting
        // anything or marking the app rated.
        ads.showRandomAd(1);
        Dialog dialog = latestDialog();
        click(dialog, R.id.cancel);
        assertFalse(dialog.isShowing());
        assertNull(next(main));
        ads.showRandomAd(1);
        click(latestDialog(), R.id.moreApp);
        assertEquals(CustomAdsActivity.class.getName(), next(main).getComponent().getClassName());
        assertFalse(AppController.isAppRated());
        ads.showRandomAd(1);
        dialog = latestDialog();
        click(dialog, R.id.rateApp);
        assertFalse(dialog.isShowing());
        assertTrue(AppController.isAppRated());
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
        // Once rated it is not offered again.
        ads.showRandomAd(1);
        // After rating, no new dialog appears, so the latest dialog is still the same dismissed
        // instance, compared by reference.
        assertTrue(latestDialog() == dialog);
    }

    @Test
    public void moreAppsShowsTheCachedFeedInAGrid() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.moreAppsLinear);
        // Without a cached feed, the empty layout shows and the refresh list is hidden.
        Activity empty = startNext(main);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.swipe_refresh).getVisibility());

        // The feed arrives as MainActivity's fetcher stores it.
        File icon = temp.newFile("icon.png");
        // An 8 by 8 RGB image gives each item a real icon file to load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", icon);
        String[] photos = new String[4];
        for (int i = 0; i < 4; i++) {
            // Each title packs a package and a label around the underscore: "com.app2_App 2" shows
            // "App 2" and opens the store page for com.app2.
            photos[i] = "{'title':'com.app" + i + "_App " + i + "','url_s':'" + icon + "'}";
        }
        // Calls the response handler directly with status 200, no headers and the built body, so
        // the feed is cached under "ad1".
        new AdsFetcher(main).new PhotosetResponseHandler("ad1").onSuccess(200, null, photoset(photos));
        click(main, R.id.moreAppsLinear);
        Activity more = startNext(main);
        assertEquals(View.GONE, more.findViewById(R.id.no_vdo_found_layout).getVisibility());
        RecyclerView grid = more.findViewById(R.id.excludeRecyclerView);
        assertEquals("[App 0, App 1, App 2, App 3]", texts(grid).toString());
        // Three columns are expected: items 1 and 2 sit beside item 0 on its row, and item 3
        // starts a lower row.
        View first = grid.getChildAt(0);
        assertTrue(grid.getChildAt(1).getLeft() > first.getLeft());
        assertEquals(first.getTop(), grid.getChildAt(2).getTop());
        assertTrue(grid.getChildAt(3).getTop() > first.getTop());
        // Icons load asynchronously, so the test waits until the last item shows one before
        // clicking.
        waitFor(() -> ((ImageView) grid.getChildAt(3).findViewById(R.id.ivAppIcon)).getDrawable() != null);
        grid.getChildAt(2).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.app2", next(more).getDataString());
    }

    @Test
    public void remoteDefaultsStartAdsAndExitDialog() throws Exception {
        // Ad-free mode skips the random rate dialog, so the start interstitial always runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("ad_free", true).commit();
        AppController.setInterstitialInterval(9);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        AdManager ads = AdManager.getInstance(main);
        // The "Loading ad…" dialog closes after two seconds of main-looper time.
        Dialog preload = latestDialog();
        assertTrue(preload.isShowing() && texts(preload.getWindow().getDecorView()).contains("Loading ad…"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(preload.isShowing());

        // The remote config falls back to res/xml/remote_config_defaults.xml; then the start ad
        // shows at once and the close ad waits.
        waitFor(() -> loaded(ads, "onCloseAd"));
        assertEquals(4, AppController.getAdInterval());
        assertTrue(AppController.isInterstitialStartEnabled() && AppController.isInterstitialCloseEnabled());
        assertFalse(loaded(ads, "onStartAd"));

        // The same exit dialog object is clicked after the second back press, so that press must
        // show it again rather than a new one.
        main.onBackPressed();
        Dialog exit = latestDialog();
        click(exit, R.id.cancel);
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        click(exit, R.id.exitApp);
        assertTrue(main.isFinishing());
        // Destroying the activity leaves the close ad no longer loaded.
        controller.pause().stop().destroy();
        assertFalse(loaded(ads, "onCloseAd"));
    }

    @Test
    public void settingsAndDeleteShowTheInterstitial() throws Exception {
        MainActivity main = start(MainActivity.class);
        AdManager ads = AdManager.getInstance(main);
        waitFor(() -> loaded(ads, "onCloseAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // An interval of 1 makes the next screen change show the interstitial.
        AppController.setInterstitialInterval(1);
        Object ad = field(ads, "interstitialAd");
        assertTrue(loaded(ads, "interstitialAd"));
        SettingsActivity settings = settings(main);
        // Arguments are evaluated left to right: the old ad is passed first, then ad is reassigned
        // to the current one for the later comparison.
        assertNotSame(ad, ad = field(ads, "interstitialAd"));
        // The banner must fill its parent's width and end at its parent's bottom edge.
        View banner = settings.findViewById(R.id.adView), screen = (View) banner.getParent(); // the banner: below, full width
        assertTrue(banner.isShown() && banner.getHeight() > 0 && banner.getWidth() == screen.getWidth());
        assertEquals(screen.getHeight(), banner.getBottom());

        RecyclerView list = main.findViewById(R.id.videoRecyclerView);
        // A long click starts selection; delete and confirm then remove that video, leaving one
        // file, and after the success toast the interstitial preload runs again and replaces the
        // ad.
        list.getChildAt(0).performLongClick();
        click(main, R.id.menu_delete);
        click(latestDialog(), R.id.remove);
        waitFor(() -> "Files are deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, movies.list().length);
        Dialog preload = latestDialog();
        assertTrue(preload.isShowing() && texts(preload.getWindow().getDecorView()).contains("Loading ad…"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(preload.isShowing());
        assertNotSame(ad, field(ads, "interstitialAd"));
    }
}
