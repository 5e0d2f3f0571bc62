/*
 * Drives the player screen, DemoPlayer with its VideoPlayerControls, through Robolectric and the
 * ExoPlayer view: playback started from a list row or through play(), the on-screen buttons, touch
 * gestures, dialogs, the sleep timer, a network stream, and two private rules reached by
 * reflection. Time moves only when the main looper is idled, so each wait is a fixed virtual step
 * and positions, labels and countdowns can be checked at known moments. Settings go into
 * AppController before a screen starts, and results are read back from views, from the
 * SimpleExoPlayer behind the player view, and from AppController's stored positions and recent
 * list. Going by the labels asserted, a.mp4 plays two seconds and b.mp4 three.
 */
package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;
import org.oblenex.player.hdvideoplayer.Equalizer.EqualizerPanel;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.VideoPlayer.VideoPlayerControls;
import org.oblenex.player.hdvideoplayer.model.VideoItem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTestBase {
    /**
     * Advances the main looper's virtual clock by ms, running every posted task that falls due in
     * that span.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    static String t(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    static String t(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }
    /**
     * Clicks a view and idles at once, so whatever the click posted has run before the next
     * assert.
     */
    static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }
    static int vis(Activity a, int id) { return a.findViewById(id).getVisibility(); }
    /**
     * The SimpleExoPlayer behind the player view, read to check position, duration and speed
     * directly.
     */
    static SimpleExoPlayer exo(Activity a) { return ((SimpleExoPlayerView) a.findViewById(R.id.player_view)).getPlayer(); }

    /** Starts the player as a row of the list does, with the list's videos (file names) as playlist. */
    DemoPlayer play(String name, String... list) {
        // The static playlist is replaced before the screen starts, so each test begins with only
        // the named files; the items carry paths only.
        DemoPlayer.videoList = new ArrayList<>();
        for (String n : list) {
            VideoItem v = new VideoItem();
            v.path = new File(movies, n).getPath();
            DemoPlayer.videoList.add(v);
        }
        // isStream false marks a local file; the network test shows that a stream sets it to true.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DemoPlayer.class)
                .putExtra("videoPath", new File(movies, name).getPath()).putExtra("isStream", false);
        return start(DemoPlayer.class, i);
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        // Sends a down, five evenly spaced moves 10 ms apart and an up, then idles; from x 0 to
        // 100 the moves land at 20, 40, 60, 80 and 100, and equal start and end points make it a
        // tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Job 7 from the time view: playlist without headers, time labels, battery and clock, pause (with the ad dialog),
     *  next/prev, resume (asked), rotate, lock, auto-hide, end. */
    @Test
    public void rowTapPlaysTheListWithItsControls() throws Exception {
        // Name sort, ascending, in time view puts letter headers in the list, so the playlist
        // handed to the player has to drop them.
        AppController.setSortType("sort_name");
        AppController.setSortReversed(false);
        AppController.setViewType("time_viewtype");
        MainActivity m = start(MainActivity.class);
        RecyclerView rv = m.findViewById(R.id.videoRecyclerView);
        waitFor(() -> rv.getChildCount() == 4); // A, a.mp4, B, b.mp4
        rv.getChildAt(1).performClick();
        // The started intent is built into a controller so the test can destroy the player at the
        // end.
        ActivityController<DemoPlayer> player = Robolectric.buildActivity(DemoPlayer.class, shadowOf(m).getNextStartedActivity()).setup();
        DemoPlayer p = player.get();
        idle();
        assertEquals("a.mp4", p.getTitle().toString());
        // The player keeps its own headerless list of the two videos rather than the main list.
        assertNotSame(MainActivity.videoList, DemoPlayer.videoList);
        assertEquals(2, DemoPlayer.videoList.size());
        assertTrue(t(p, R.id.txt_battery_clock).matches("\\d+:\\d\\d[^·]*")); // no level known: the time alone
        // A battery level is set after launch; the clock line picks it up on a later update, as
        // the check after 1.5 s shows.
        shadowOf((BatteryManager) p.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        SeekBar bar = p.findViewById(R.id.exo_progress_custom);
        assertNull(bar.getThumb()); // flat bar, above the buttons
        assertEquals(0, ((ViewGroup) bar.getParent().getParent()).indexOfChild((View) bar.getParent()));
        // On the first video of the playlist prev is disabled and next enabled.
        assertFalse(p.findViewById(R.id.exo_prev_custom).isEnabled());
        assertTrue(p.findViewById(R.id.exo_next_custom).isEnabled());
        // After 1.5 s the position label shows whole seconds, 1500 ms reading 00:01, and the
        // two-second video reads 00:02.
        idle(1500);
        assertEquals("00:01", t(p, R.id.exo_position_custom));
        assertEquals("00:02", t(p, R.id.exo_duration_custom));
        assertTrue(bar.getProgress() >= 1000 && bar.getMax() >= 2000);
        assertTrue(t(p, R.id.txt_battery_clock).matches("\\d+:\\d\\d.* · 80%"));

        click(p, R.id.exo_play_custom); // pause: the ad dialog shows, time stands
        Dialog ad = latestDialog();
        assertTrue(ad.isShowing());
        assertNotNull(ad.findViewById(R.id.adView));
        ad.dismiss();
        // While paused, three seconds pass without the video ending, the screen closing or the
        // label moving.
        idle(3000);
        assertFalse(p.isFinishing());
        assertEquals("00:01", t(p, R.id.exo_position_custom));
        // A tap at a quarter of the bar's width seeks to about a quarter of the max, near 500 of
        // 2000 ms, hence the 300 to 700 range, and the player's position equals the bar's.
        drag(bar, bar.getWidth() / 4f, 5, bar.getWidth() / 4f, 5); // a touch on the seek bar seeks
        assertTrue(bar.getProgress() > 300 && bar.getProgress() < 700);
        assertEquals(bar.getProgress(), exo(p).getCurrentPosition());
        // Anything under one second reads 00:00.
        assertEquals("00:00", t(p, R.id.exo_position_custom));
        // Kept to check that resuming a returns to this very spot.
        long left = exo(p).getCurrentPosition();

        // Next moves to b: prev is enabled, next disabled, and the bar's max grows to b's three
        // seconds.
        click(p, R.id.exo_next_custom);
        assertEquals("b.mp4", p.getTitle().toString());
        assertTrue(p.findViewById(R.id.exo_prev_custom).isEnabled());
        assertFalse(p.findViewById(R.id.exo_next_custom).isEnabled());
        assertTrue(bar.getMax() >= 3000);
        // Past the last video next only shows a toast.
        click(p, R.id.exo_next_custom);
        assertEquals("No more next Videos", ShadowToast.getTextOfLatestToast());
        // Going back to a asks to resume, because a was left part way; Resume seeks to the saved
        // spot.
        click(p, R.id.exo_prev_custom);
        assertEquals("a.mp4", p.getTitle().toString());
        assertEquals("Resume playback", t(latestDialog(), android.R.id.title));
        latestDialog().findViewById(android.R.id.button1).performClick(); // Resume
        assertEquals(left, exo(p).getCurrentPosition());
        // Before the first video prev only shows a toast.
        click(p, R.id.exo_prev_custom);
        assertEquals("No more prev Videos", ShadowToast.getTextOfLatestToast());

        // The rotate button switches the requested orientation to landscape.
        click(p, R.id.exo_rotate_controller);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        // Lock hides the bottom controls, stops the touch layer taking clicks and hides the timer
        // and volume buttons; a second press brings the controls back.
        click(p, R.id.exo_lock_controller);
        assertEquals(View.GONE, vis(p, R.id.bottom_playback_controller_root));
        assertFalse(p.findViewById(R.id.touch_view).isClickable());
        assertFalse(p.findViewById(R.id.sleep_timer).isShown() || p.findViewById(R.id.volume_control).isShown());
        click(p, R.id.exo_lock_controller);
        assertEquals(View.VISIBLE, vis(p, R.id.bottom_playback_controller_root));
        // With no input the controls hide after about five seconds: still shown at 4.9 s, gone by
        // 5.1 s, the action bar with them.
        idle(4900);
        assertEquals(View.VISIBLE, vis(p, R.id.custom_control_root));
        assertTrue(p.getActionBar().isShowing()); // the title bar and its menu go with the controls
        idle(200);
        assertEquals(View.GONE, vis(p, R.id.custom_control_root));
        assertFalse(p.getActionBar().isShowing());
        drag(p.findViewById(R.id.touch_view), 100, 100, 100, 100); // a tap shows them again
        assertEquals(View.VISIBLE, vis(p, R.id.custom_control_root));

        int recent = AppController.getRecentVideos().size();
        // A position saved for b while a still plays, used below to show that b's stored position
        // survives.
        AppController.setVideoPosition(new File(movies, "b.mp4").getPath(), 1500);
        // Play resumes from about 0.5 s, so a, two seconds long, still plays one second later and
        // has ended, closing the screen, after two; a is then appended to the recent list.
        click(p, R.id.exo_play_custom);
        idle(1000);
        assertFalse(p.isFinishing());
        idle(1000);
        assertTrue(p.isFinishing());
        assertEquals(recent + 1, AppController.getRecentVideos().size());
        assertEquals(new File(movies, "a.mp4").getPath(), AppController.getRecentVideos().get(recent).path);
        player.destroy(); // the player has moved on to b, which never showed: its position stays
        assertEquals(1500, AppController.getVideoPosition(new File(movies, "b.mp4").getPath()));
    }

    /** Job 7 with the settings: material bar below the buttons, no clock, drags, auto-play next, resume Yes. */
    @Test
    public void settingsBarGesturesAndAutoPlayNext() throws Exception {
        // Progress bar type 1 with the bar below the buttons, auto-play next on, no battery clock,
        // and resume setting 0, which here resumes saved spots without a dialog.
        AppController.setProgressBarType(1);
        AppController.setProgressBarPositionEnabled(true);
        AppController.setAutoPlayNextEnabled(true);
        AppController.setBatteryClockEnabled(false);
        AppController.setResumePlayback(0);
        AppController.setVideoPosition(new File(movies, "a.mp4").getPath(), 500);
        AppController.setVideoPosition(new File(movies, "b.mp4").getPath(), 2000);
        // a starts from its saved 500 ms.
        DemoPlayer p = play("a.mp4", "a.mp4", "b.mp4");
        SeekBar bar = p.findViewById(R.id.exo_progress_custom);
        assertNotNull(bar.getThumb());
        // Index 1: the bar's row now comes after the buttons, and the bar has a thumb.
        assertEquals(1, ((ViewGroup) bar.getParent().getParent()).indexOfChild((View) bar.getParent()));
        assertEquals(View.GONE, vis(p, R.id.txt_battery_clock));
        assertTrue(exo(p).getCurrentPosition() >= 500);
        View touch = p.findViewById(R.id.touch_view);
        int w = touch.getWidth(), h = touch.getHeight();
        drag(touch, w * 0.05f, h * 0.5f, w * 0.95f, h * 0.5f); // horizontal: seek
        assertEquals(View.VISIBLE, vis(p, R.id.app_video_fastForward_box));
        // The overlay shows the jump, the target time and the duration, read together as one
        // string.
        assertEquals("+1s 00:01/00:02", t(p, R.id.app_video_fastForward) + " "
                + t(p, R.id.app_video_fastForward_target) + t(p, R.id.app_video_fastForward_all));
        assertTrue(exo(p).getCurrentPosition() >= 1700);
        assertTrue(p.getActionBar().isShowing()); // the title bar stays with the controls
        AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0; an upward drag over half the height on the right side raises it to 7
        // of the 15 steps, and 7/15 truncates to 46%.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        drag(touch, w * 0.75f, h * 0.9f, w * 0.75f, h * 0.4f); // right side up: volume
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("46%", t(p, R.id.app_video_volume));
        // An upward drag over a fifth of the height on the left side sets the window brightness to
        // 0.7, shown as 70% in its own box.
        drag(touch, w * 0.25f, h * 0.5f, w * 0.25f, h * 0.3f); // left side up: brightness
        assertEquals(0.7f, p.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("70%", t(p, R.id.app_video_brightness));
        assertEquals(View.VISIBLE, vis(p, R.id.app_video_brightness_box));
        idle(600); // the boxes hide; a has ended and b plays
        assertEquals(View.GONE, vis(p, R.id.app_video_brightness_box));
        assertEquals("b.mp4", p.getTitle().toString());
        // With auto-play next, b follows and starts from its saved 2000 ms, and the screen stays
        // open.
        assertTrue(exo(p).getCurrentPosition() >= 2000);
        assertEquals(0, AppController.getVideoPosition(new File(movies, "a.mp4").getPath())); // a ended
        assertFalse(p.isFinishing());
        // a, having ended, is in the recent list at index 0.
        assertEquals(new File(movies, "a.mp4").getPath(), AppController.getRecentVideos().get(0).path);
    }

    /** Job 8: ad dialog on pause, volume dialog, favorite, equalizer, speed, and the sleep timer's "End of video". */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths for the top row
    public void playerDialogs() throws Exception {
        AppController.setAutoPlayNextEnabled(true); // the screen stays at the end: only the timer closes it
        // b, three seconds long, plays as the second of two videos.
        DemoPlayer p = play("b.mp4", "a.mp4", "b.mp4");
        shadowOf((BatteryManager) p.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 100);
        // Pausing opens the ad dialog, which is dismissed so that the later dialogs are the latest
        // ones.
        click(p, R.id.exo_play_custom);
        latestDialog().dismiss();

        AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        // 6 of 15 steps reads 40%; setting the dialog's seek bar to 100 sets the stream to 15,
        // which reads 100%.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        click(p, R.id.volume_control);
        Dialog d = latestDialog();
        assertEquals("40%", t(d, R.id.txt_currentVolume));
        ((SeekBar) d.findViewById(R.id.playbackspeed_progress)).setProgress(100);
        assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", t(d, R.id.txt_currentVolume));
        d.findViewById(R.id.volumeControl_close).performClick();
        assertFalse(d.isShowing());

        shadowOf(p).clickMenuItem(R.id.menu_add_favorite);
        // The favorite added from the menu is b's path, at the head of the favorites.
        assertEquals(new File(movies, "b.mp4").getPath(), AppController.getFavorites().get(0).path);

        // The equalizer is added as the last child of the content view and hides the bottom
        // controls while open; its close button restores them.
        shadowOf(p).clickMenuItem(R.id.menu_equalizer);
        ViewGroup content = p.findViewById(android.R.id.content);
        EqualizerPanel eq = (EqualizerPanel) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, eq.getVisibility());
        assertEquals(View.GONE, vis(p, R.id.bottom_playback_controller_root));
        eq.closeButton.performClick();
        assertEquals(View.GONE, eq.getVisibility());
        assertEquals(View.VISIBLE, vis(p, R.id.bottom_playback_controller_root));

        shadowOf(p).clickMenuItem(R.id.menu_playback_speed);
        d = latestDialog();
        assertEquals("1.0x", t(d, R.id.txt_speed));
        // Two steps up and one down give 1.05x, so each step is 0.05, and the player's speed
        // follows at once.
        d.findViewById(R.id.speed_plus).performClick();
        d.findViewById(R.id.speed_plus).performClick();
        d.findViewById(R.id.speed_minus).performClick();
        assertEquals("1.05x", t(d, R.id.txt_speed));
        assertEquals(1.05f, exo(p).getPlaybackParameters().speed, 0.001f);
        ((FloatSeekBar) d.findViewById(R.id.speed_progress)).setValue(0.25f);
        assertEquals(0.25f, exo(p).getPlaybackParameters().speed, 0.001f);
        d.dismiss();
        shadowOf(p).clickMenuItem(R.id.menu_playback_speed);
        d = latestDialog();
        assertEquals("0.25x", t(d, R.id.txt_speed));
        d.findViewById(R.id.speed_reset).performClick();
        assertEquals("1.0x", t(d, R.id.txt_speed));
        assertEquals(1f, exo(p).getPlaybackParameters().speed, 0.001f);
        d.dismiss();

        // Picks list entry 5 of the sleep timer dialog, the "End of video" option.
        click(p, R.id.sleep_timer);
        pick(5);
        assertEquals("End of video ", ShadowToast.getTextOfLatestToast());
        // Play resumes, and the countdown tracks the video's remaining time rather than a fixed
        // length.
        click(p, R.id.exo_play_custom);
        idle(1000);
        assertEquals(View.VISIBLE, vis(p, R.id.txt_sleep_time));
        assertEquals("00:01", t(p, R.id.txt_sleep_time)); // b (3 s) has under 2 s left
        View rotate = p.findViewById(R.id.exo_rotate_controller); // wholly on screen beside the clock and countdown
        int[] at = new int[2];
        rotate.getLocationOnScreen(at);
        assertTrue(at[0] + rotate.getWidth() <= p.getWindow().getDecorView().getWidth());
        assertFalse(p.isFinishing());
        // Two more seconds take b past its end: the countdown reaches 00:00 and the screen closes,
        // although auto-play next alone keeps it open.
        idle(2000);
        assertEquals("00:00", t(p, R.id.txt_sleep_time));
        assertTrue(p.isFinishing());
    }

    /**
     * Clicks row i of the latest list dialog and idles so that the choice is applied.
     */
    static void pick(int i) {
        ((ListView) latestDialog().findViewById(android.R.id.list)).performItemClick(null, i, i);
        idle();
    }

    /** Job 9: drawer, "Network stream", URL dialog; a local HTTP video plays alone to its end and is then recent. */
    @Test
    public void networkStream() throws Exception {
        // A loopback server on a free port serves files from the movies folder by request path, so
        // the stream is the local a.mp4.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            byte[] body = Files.readAllBytes(new File(movies, x.getRequestURI().getPath()).toPath());
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        String stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp4";
        MainActivity m = start(MainActivity.class);
        // An empty URL and a malformed one each show a toast and start nothing; the valid URL
        // starts the player, hence two toasts in all.
        for (String url : new String[] {"", "not a url", stream}) {
            click(m, R.id.networkStreamLinear);
            Dialog d = latestDialog();
            ((EditText) d.findViewById(R.id.edFeedbackDetails)).setText(url);
            ((Button) d.findViewById(android.R.id.button1)).performClick();
            idle();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please enter valid URL.", ShadowToast.getTextOfLatestToast());
        // peek leaves the intent queued for startNext to build the player from.
        Intent i = shadowOf(m).peekNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), i.getComponent().getClassName());
        assertEquals(stream, i.getStringExtra("videoPath"));
        assertTrue(i.getBooleanExtra("isStream", false));
        DemoPlayer p = (DemoPlayer) startNext(m);
        server.stop(0);
        assertEquals("a.mp4", p.getTitle().toString());
        // A stream plays alone: the playlist holds it and nothing else.
        assertEquals(1, DemoPlayer.videoList.size());
        // At 1.5 s the two-second stream still plays; by 2.5 s it has ended, the screen closes,
        // and the URL is the newest recent entry.
        idle(1500);
        assertFalse(p.isFinishing());
        idle(1000);
        assertTrue(p.isFinishing());
        assertEquals(stream, AppController.getRecentVideos().get(0).path);
    }

    /** Rules of VideoPlayerControls: the time format. */
    @Test
    public void timeFormat() throws Exception {
        // formatTime is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        java.lang.reflect.Method f = VideoPlayerControls.class.getDeclaredMethod("formatTime", long.class);
        f.setAccessible(true);
        // Negative input reads 00:00; 65000 ms is 1 min 5 s, giving 01:05; 3725000 ms is 1 h 2 min
        // 5 s, where an hours field appears as 01:02:05.
        long[] in = {-5, 65000, 3725000};
        String[] out = {"00:00", "01:05", "01:02:05"};
        for (int k = 0; k < in.length; k++) assertEquals(out[k], f.invoke(null, in[k]));
    }

    /** Rules: seek clamping (rewind under 10 s goes to 0, forward past the end stops at the end); resume No. */
    @Test
    public void seekClamping() throws Exception {
        // A 15-second clip: one 10 s forward step stays inside it, and a second would pass the
        // end.
        makeVideo(new File(movies, "c.mp4"), 15);
        // Resume setting 1 with a saved 5000 ms: the clip starts from the beginning, as p0 under
        // one second shows.
        AppController.setResumePlayback(1);
        AppController.setVideoPosition(new File(movies, "c.mp4").getPath(), 5000);
        DemoPlayer p = play("c.mp4", "c.mp4");
        SimpleExoPlayer x = exo(p);
        idle(500);
        // Pausing keeps the position still between clicks; the ad dialog that opens is dismissed.
        click(p, R.id.exo_play_custom);
        latestDialog().dismiss();
        long p0 = x.getCurrentPosition(), end = x.getDuration();
        assertTrue(p0 < 1000);
        // Forward adds 10 s to p0; the second forward stops at the end; rewind from the end gives
        // end minus 10 s; the next rewind stops at 0 instead of going negative.
        click(p, R.id.exo_ffwd_custom);
        assertEquals(p0 + 10000, x.getCurrentPosition());
        click(p, R.id.exo_ffwd_custom);
        assertEquals(end, x.getCurrentPosition());
        click(p, R.id.exo_rew_custom);
        assertEquals(end - 10000, x.getCurrentPosition());
        click(p, R.id.exo_rew_custom);
        assertEquals(0, x.getCurrentPosition());
    }

    /** Rules: the sleep timer's countdown for each length; at zero the screen closes. */
    @Test
    public void sleepTimerCountdown() throws Exception {
        // With auto-play next on, the one-video list stays open after a ends, so only the timer
        // closes the screen.
        AppController.setAutoPlayNextEnabled(true);
        DemoPlayer p = play("a.mp4", "a.mp4");
        click(p, R.id.sleep_timer);
        // Each entry is the label expected one second after picking that index; index 0 has none
        // because it turns the timer off.
        String[] first = {null, "00:57", "29:57", "44:57", "59:57"};
        for (int k = 4; k >= 1; k--) { // each pick replaces the running countdown
            pick(k);
            idle(1000);
            assertEquals(first[k], t(p, R.id.txt_sleep_time));
        }
        pick(0);
        // Picking index 0 hides the countdown label.
        assertEquals(View.GONE, vis(p, R.id.txt_sleep_time));
        // The shortest option restarted: 00:56 after two seconds, 00:01 after 55 more, then 00:00
        // and a closed screen after one more.
        pick(1);
        idle(2000);
        assertEquals("00:56", t(p, R.id.txt_sleep_time));
        idle(55000);
        assertEquals("00:01", t(p, R.id.txt_sleep_time));
        assertFalse(p.isFinishing());
        idle(1000);
        assertEquals("00:00", t(p, R.id.txt_sleep_time));
        assertTrue(p.isFinishing());
        Object controls = get(p, DemoPlayer.class, "controls"); // and the countdown stops
        // Reads private fields by reflection to show the countdown runnable is no longer posted on
        // the controls' handler.
        assertFalse(((Handler) get(controls, VideoPlayerControls.class, "uiHandler"))
                .hasCallbacks((Runnable) get(controls, VideoPlayerControls.class, "sleepTimerRunnable")));
    }

    /**
     * Reads a field declared directly on type from owner, even a private one; type has to be the
     * declaring class, since getDeclaredField does not look at superclasses.
     */
    static Object get(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
