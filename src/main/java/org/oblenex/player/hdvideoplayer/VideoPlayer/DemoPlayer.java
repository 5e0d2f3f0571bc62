package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.content.DialogInterface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

/**
 * The player screen. Plays the intent's "videoPath" with videoList, which the starting screen
 * sets, as its playlist: it takes its own copy of that list without header rows. A stream
 * ("isStream"), or a path that is not in the list, plays alone and becomes the whole list.
 * VideoPlayerControls drives the controls over the player view.
 */
public class DemoPlayer extends AppCompatActivity {
    public static ArrayList<VideoItem> videoList;
    SimpleExoPlayerView playerView;
    SimpleExoPlayer exoPlayer;
    boolean isPlaying;
    private VideoPlayerControls controls;
    /** The player moved on by itself while the screen closes: that video never showed, so its position stays. */
    private boolean movedOnWhileClosing;
    /** Shows the time and the battery level once a second while "Battery and clock" is on. */
    private final Runnable batteryClockRunnable = new Runnable() {
        @Override
        public void run() {
            int level = ((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            String time = DateFormat.getTimeFormat(DemoPlayer.this).format(new Date());
            // An unknown level (below 0) shows the time alone.
            ((TextView) findViewById(R.id.txt_battery_clock)).setText(level < 0 ? time : getString(R.string.battery_clock, time, level));
            controls.uiHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_player);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        String videoPath = getIntent().getStringExtra("videoPath");
        int index = -1;
        if (!getIntent().getBooleanExtra("isStream", false) && videoList != null) {
            ArrayList<VideoItem> playlist = new ArrayList<>();
            for (VideoItem item : videoList) {
                if (!item.isHeader) playlist.add(item);
            }
            videoList = playlist;
            for (int i = 0; i < videoList.size() && index < 0; i++) {
                if (videoPath.equals(videoList.get(i).path)) index = i;
            }
        }
        if (index < 0) {
            VideoItem item = new VideoItem();
            item.name = new File(videoPath).getName();
            item.path = videoPath;
            videoList = new ArrayList<>();
            videoList.add(item);
            index = 0;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (VideoItem item : videoList) {
            paths.add(item.path);
        }
        exoPlayer = new SimpleExoPlayer(this, paths, index);
        exoPlayer.setPlaylistListener(new SimpleExoPlayer.PlaylistListener() {
            @Override
            public void onItemEnded() {
                // The controls' 200 ms loop sees the end only when a tick falls within the last
                // second of the video, so it looks once more at the very end.
                if (controls.progressHandler.hasCallbacks(controls.progressRunnable)) {
                    controls.updateProgressBar();
                }
            }

            @Override
            public void onNextItem(int index) {
                // Already at the next video, so only the loop stops: its stored position stays.
                controls.progressHandler.removeCallbacks(controls.progressRunnable);
                String path = videoList.get(index).path;
                if (path != null && !isFinishing()) {
                    onTrackChanged(index, path);
                }
                movedOnWhileClosing = isFinishing();
            }
        });
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playerView.setPlayer(exoPlayer);
        isPlaying = true;
        exoPlayer.setPlayWhenReady(true);
        setTitle(new File(videoPath).getName());

        controls = new VideoPlayerControls(this);
        playerView.setControllerVisibilityListener(controls.visibilityListener);
        addContentView(controls.equalizerPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (AppController.isBatteryClockEnabled()) {
            findViewById(R.id.txt_battery_clock).setVisibility(View.VISIBLE);
            batteryClockRunnable.run();
        }
        resume(videoPath);
    }

    /**
     * Starts the video where it was left, as "Resume playback" says: 0 Yes, 1 No, 2 Ask at
     * Startup (the video waits while the dialog asks).
     */
    void resume(String path) {
        final long position = AppController.getVideoPosition(path);
        if (position > 0 && AppController.getResumePlayback() == 0) {
            exoPlayer.seekTo(position);
        } else if (position > 0 && AppController.getResumePlayback() == 2) {
            exoPlayer.setPlayWhenReady(false);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.resume).positiveText("Resume").negativeText("Start over").onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    exoPlayer.seekTo(position);
                }
            }).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exoPlayer.setPlayWhenReady(isPlaying);
                }
            });
            builder.show();
        }
    }

    /**
     * Stops the progress loop and stores where the video is left, before the player moves to
     * another video: 0 in its last second, where the controls count it as ended.
     */
    void onTrackChanging() {
        controls.progressHandler.removeCallbacks(controls.progressRunnable);
        AppController.setVideoPosition(videoList.get(exoPlayer.getCurrentWindowIndex()).path, exoPlayer.getCurrentPosition() < exoPlayer.getDuration() - 1000 ? exoPlayer.getCurrentPosition() : 0);
    }

    /**
     * The player is at the video of this index: its title, buttons and seek bar, and the progress
     * loop going on while playing.
     */
    void onTrackChanged(int index, String path) {
        setTitle(new File(path).getName());
        controls.previousButton.setEnabled(index > 0);
        controls.nextButton.setEnabled(index < videoList.size() - 1);
        controls.progressBar.setMax((int) exoPlayer.getDuration());
        if (isPlaying) {
            controls.progressHandler.postDelayed(controls.progressRunnable, 200);
        }
        resume(path);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_playback_speed:
                controls.playbackSpeedDialog();
                return true;
            case R.id.menu_equalizer:
                controls.setLocked(true);
                controls.equalizerPanel.setVisible(true);
                return true;
            case R.id.menu_add_favorite:
                AppController.addFavorite(videoList.get(exoPlayer.getCurrentWindowIndex()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (!movedOnWhileClosing) {
            onTrackChanging();
        }
        exoPlayer.release();
        controls.uiHandler.removeCallbacks(controls.sleepTimerRunnable);
        controls.uiHandler.removeCallbacks(batteryClockRunnable);
        super.onDestroy();
    }
}
