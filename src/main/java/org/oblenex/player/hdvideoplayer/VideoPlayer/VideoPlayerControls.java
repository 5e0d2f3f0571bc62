/*
 * Drives the on-screen controls of a DemoPlayer video activity. The constructor finds the layout's
 * buttons, seek bar and labels, wires click, touch and seek listeners, starts a 200 ms progress
 * loop and shows the controls. Three handlers share this object's state: progressHandler repeats
 * updateProgressBar, uiHandler ticks the sleep timer each second, and controlsHandler runs delayed
 * auto-hide, seek-commit and box-hide messages. Touches go first to PlayerGestureListener, which
 * changes volume or brightness or sets a pending seekTarget that the finger-lift path commits.
 * isLocked decides what showControls and hideControls reveal, and ViewBinder gives chained find,
 * show, hide and text calls.
 */
package org.oblenex.player.hdvideoplayer.VideoPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdView;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.CustomViews.FloatSeekBar;
import org.oblenex.player.hdvideoplayer.Equalizer.EqualizerPanel;

public final class VideoPlayerControls implements View.OnClickListener {
    /**
     * Message codes handled by controlsHandler; despite its name, MSG_HIDE_SEEK_DIALOG commits the
     * pending gesture seek rather than hiding a dialog.
     */
    protected static final int MSG_HIDE_CONTROLS = 2;
    private static final int MSG_HIDE_CENTER_BOX = 4;
    private static final int MSG_HIDE_SEEK_DIALOG = 3;
    /**
     * The hosting activity, cast from the constructor's Context, so constructing with any other
     * kind of Context throws ClassCastException.
     */
    DemoPlayer player;
    final AudioManager audioManager;
    final SimpleExoPlayer exoPlayer;
    /**
     * Top index of STREAM_MUSIC, used to convert between the 0-100 percent shown to the user and
     * the stream's volume steps.
     */
    final int maxVolume;
    final SimpleExoPlayerView playerView;
    /**
     * One shared binder: every findView call rebinds it, so each chain must begin with findView
     * and must not interleave with another chain.
     */
    private final ViewBinder controlViews;
    public GestureDetector gestureDetector;
    public SeekBar progressBar;
    ImageView fullscreenButton;
    Context context;
    /**
     * Controls Layout
     */
    protected LinearLayout bufferingLayout;
    protected LinearLayout bottomControls;
    protected ImageView rotateButton;
    protected ImageView lockButton;
    /**
     * Controls Views-------
     */
    protected AppCompatImageView playButton;
    protected ImageButton rewindButton;
    protected ImageButton fastForwardButton;
    protected ImageButton nextButton;
    protected ImageButton previousButton;
    protected AppCompatImageView sleepTimerButton;
    protected AppCompatImageView volumeButton;
    protected TextView sleepTimerText;
    int displayMode = 0;
    /**
     * While true, showControls and hideControls keep the bottom bar and rotate button gone and
     * make the touch view non-clickable.
     */
    private boolean isLocked = false;
    private TextView positionText;
    private TextView durationText;
    /**
     * Read by single tap to choose between hiding and showing; showControls sets it even when
     * locked, while only the unlocked branch of hideControls clears it.
     */
    private boolean controlsVisible;
    /**
     * Delay in milliseconds before MSG_HIDE_CONTROLS hides the controls; 0 turns auto-hide off.
     */
    private int autoHideTimeout = 5000;
    /**
     * -1 means no swipe in progress; the first scroll event of a swipe stores the starting
     * brightness or volume here, and finger lift resets both, so each swipe is measured from its
     * own start.
     */
    private float initialBrightness = -1.f;
    private int initialVolume = -1;
    /**
     * Pending seek position in milliseconds from a horizontal swipe, or -1 when none; it is
     * applied only when the finger lifts.
     */
    private long seekTarget = -1;
    /**
     * Pixel width read once at construction; a vertical swipe that starts right of its midpoint
     * adjusts volume, one left of it adjusts brightness.
     */
    private final int screenWidth;
    protected final EqualizerPanel equalizerPanel;
    private final AdManager adManager;
    private Dialog adDialog;
    private AdView adView;

    /**
     * Expects a DemoPlayer whose playerView, exoPlayer and videoList are already set and whose
     * layout holds every id looked up here; a missing view makes the listener wiring below throw
     * NullPointerException.
     */
    public VideoPlayerControls(Context context) {
        this.context = context;
        adManager = AdManager.getInstance(context);
        player = (DemoPlayer) context;
        controlViews = new ViewBinder(player);

        DisplayMetrics displayMetrics = player.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;

        playerView = player.playerView;
        exoPlayer = player.exoPlayer;
        // The equalizer is bound to the player's audio session; its close button unlocks first,
        // which calls showControls and restarts auto-hide, then hides the panel.
        equalizerPanel = new EqualizerPanel(context, exoPlayer.getAudioSessionId());
        equalizerPanel.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(false);
                equalizerPanel.setVisible(false);
            }
        });
        audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(player, new PlayerGestureListener());
        controlViews.findView(R.id.touch_view).view.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The gesture detector sees every event first; when it consumes one, such
                        // as the second tap of a double tap, the finger-lift handling below is
                        // skipped.
                        if (gestureDetector.onTouchEvent(event))
                            return true;

                        // Masking strips the pointer-index bits, and only the last finger's lift
                        // (ACTION_UP, not ACTION_POINTER_UP) ends a gesture.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            Log.d("VideoPlayerControls", "onTouch: End");
                            initialVolume = -1;
                            initialBrightness = -1;

                            // A pending swipe seek is committed at once; removing first means at
                            // most one commit message is queued.
                            if (seekTarget >= 0) {
                                controlsHandler.removeMessages(MSG_HIDE_SEEK_DIALOG);
                                controlsHandler.sendEmptyMessage(MSG_HIDE_SEEK_DIALOG);
                            }
                            // The volume, brightness and seek boxes stay on screen 500 ms after
                            // lift, and a new lift restarts that delay.
                            controlsHandler.removeMessages(MSG_HIDE_CENTER_BOX);
                            controlsHandler.sendEmptyMessageDelayed(MSG_HIDE_CENTER_BOX, 500);
                        }
                        // Returning false hands the event to the view's own handling; in standard
                        // View handling a non-clickable view that declines ACTION_DOWN gets no
                        // more events of that gesture, which is how setClickable(false) in the
                        // locked state stops swipes and taps.
                        return false;
                    }
                });


        bufferingLayout = (LinearLayout) player.findViewById(R.id.buffering_progress_layout);
        bottomControls = (LinearLayout) player.findViewById(R.id.bottom_playback_controller_root);

        // Both variants are inflated without attaching; only the one chosen by the
        // progress-bar-position preference is added to the bottom bar, so the other is dropped.
        View viewBelow = LayoutInflater.from(context).inflate(R.layout.progressbelowbutton, bottomControls, false);
        View viewAbove = LayoutInflater.from(context).inflate(R.layout.progressabovebutton, bottomControls, false);

        if (AppController.isProgressBarPositionEnabled()) {
            bottomControls.addView(viewBelow);
        } else {
            bottomControls.addView(viewAbove);
        }

        playButton = (AppCompatImageView) player.findViewById(R.id.exo_play_custom);
        rewindButton = (ImageButton) player.findViewById(R.id.exo_rew_custom);
        fastForwardButton = (ImageButton) player.findViewById(R.id.exo_ffwd_custom);
        nextButton = (ImageButton) player.findViewById(R.id.exo_next_custom);
        previousButton = (ImageButton) player.findViewById(R.id.exo_prev_custom);
        volumeButton = (AppCompatImageView) player.findViewById(R.id.volume_control);
        sleepTimerButton = (AppCompatImageView) player.findViewById(R.id.sleep_timer);
        sleepTimerText = (TextView) player.findViewById(R.id.txt_sleep_time);

        Log.d("VideoPlayerControls", "onTimelineChanged: CurrentPosistion : " + exoPlayer.getCurrentWindowIndex());

        rotateButton = (ImageView) player.findViewById(R.id.exo_rotate_controller);
        lockButton = (ImageView) player.findViewById(R.id.exo_lock_controller);

        playButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        sleepTimerButton.setOnClickListener(this);

        rotateButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);

        // Previous is disabled on the first playlist window and next on the last; with three
        // videos, index 2 disables next. Both are set once here.
        if (exoPlayer.getCurrentWindowIndex() == 0) {
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
        }

        if (player.videoList.size() - 1 == exoPlayer.getCurrentWindowIndex()) {
            nextButton.setEnabled(false);
        } else
            nextButton.setEnabled(true);

        positionText = (TextView) player.findViewById(R.id.exo_position_custom);
        durationText = (TextView) player.findViewById(R.id.exo_duration_custom);

        fullscreenButton = (ImageView) player.findViewById(R.id.exo_fullscreen);

        progressBar = (SeekBar) player.findViewById(R.id.exo_progress_custom);
        SeekBar seekBar = progressBar;


        // Type 0 uses the flat drawable with no thumb; any other value uses the drawable with a
        // draggable thumb.
        if (AppController.getProgressBarType() == 0) {
            seekBar.setProgressDrawable(player.getResources().getDrawable(R.drawable.custom_flat_progressbar));
            seekBar.setThumb(null);
        } else {
            seekBar.setProgressDrawable(player.getResources().getDrawable(R.drawable.custom_progress));
            seekBar.setThumb(player.getResources().getDrawable(R.drawable.customseekbar_thumb));
        }


        // Seek bar units are milliseconds, so progress maps straight onto exoPlayer positions; the
        // maximum is read only here.
        progressBar.setMax((int) player.exoPlayer.getDuration());
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only user drags seek; the setProgress calls made by updateProgressBar report
                // fromUser false and so do not seek back.
                if (b) {
                    exoPlayer.seekTo(seekBar.getProgress());
                    updateProgressBar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Both handlers bind to the looper of the calling thread, so the constructor must run on a
        // Looper thread such as the UI thread or Handler creation throws.
        uiHandler = new Handler();
        progressHandler = new Handler();
        progressHandler.postDelayed(progressRunnable, 200);

        // One ad dialog is built here and shown on each pause; its banner loads now and loads
        // again on every dismissal so the next pause has a fresh one.
        adDialog = new Dialog(this.context);
        adDialog.setCancelable(true);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.ads_dialog);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        adDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        adView = (AdView) adDialog.findViewById(R.id.adView);
        adManager.loadBannerAd(adView);
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adManager != null && adView != null) {
                    adManager.loadBannerAd(adView);
                }
            }
        });
        // Starts the first auto-hide countdown; controlsHandler and the runnables are field
        // initializers, which run before this constructor body, so they already exist here.
        showControls();
    }

    /**
     * Refreshes the time labels and seek bar, then schedules itself again in 200 ms. Completion is
     * detected when position and duration format to the same whole second, once the duration is
     * known (above zero).
     */
    public void updateProgressBar() {
        try {
            long duration = exoPlayer == null ? 0 : exoPlayer.getDuration();
            long position = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();

            String playerDuration = formatTime(duration);
            String playerPosition = formatTime(position);

            positionText.setText(playerPosition);
            durationText.setText(playerDuration);
            // Progress is the position cast to int, matching the millisecond maximum set in the
            // constructor.
            progressBar.setProgress((int) exoPlayer.getCurrentPosition());
            // The next tick is queued before the completion check, which removes it again once the
            // track is done.
            progressHandler.postDelayed(progressRunnable, 200);

            // Completion is judged at whole-second resolution: a duration of 125400 ms and a
            // position of 125000 ms both format to 02:05, so the track counts as finished up to a
            // second early. The duration check excludes an unknown duration, where both strings
            // would be 00:00.
            if (duration > 0 && playerDuration.equalsIgnoreCase(playerPosition)) {
                progressHandler.removeCallbacks(progressRunnable);
                try {
                    Log.d("VideoPlayerControls", "updateProgressBar: CompletedTrack.");
                    if (player.videoList != null && player.videoList.size() > 0) {
                        // Marks the current window's path as completed and stores position 0 for
                        // it; null or empty paths are skipped, and any failure here is swallowed
                        // so the lines below still run.
                        String path = player.videoList.get(exoPlayer.getCurrentWindowIndex()).path;
                        if (path != null && !path.equalsIgnoreCase("")) {
                            AppController.onVideoCompleted(path);
                            AppController.setVideoPosition(path, 0);
                        }
                    }
                } catch (Exception e) {

                }
                // With auto-play-next off the activity closes; with it on the progress loop stays
                // stopped until something posts progressRunnable again, such as the play button.
                if (!AppController.isAutoPlayNextEnabled()) {
                    player.finish();
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Defaults to 0, so rewinding within the first 10 s lands at the start.
        long positionTarget = 0;
        switch (view.getId()) {
            case R.id.volume_control:
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Volume Dialog"));
                } catch (Exception e) {

                }
                volumeDialog();
                break;
            case R.id.sleep_timer:
                try {
                    Answers.getInstance().logCustom(new CustomEvent("SleepTimer Dialog"));
                } catch (Exception e) {

                }
                sleepTimerDialog();
                break;
            case R.id.exo_play_custom:
                // Play state is the activity's isPlaying flag, not read from ExoPlayer. Pausing
                // stops the progress loop and shows the ad dialog; resuming queues the loop again.
                if (player.isPlaying) {
                    player.isPlaying = false;
                    exoPlayer.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play_video);
                    progressHandler.removeCallbacks(progressRunnable);
                    adDialog.show();
                } else {
                    player.isPlaying = true;
                    exoPlayer.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.exo_controls_pause);
                    progressHandler.postDelayed(progressRunnable, 200);
                }
                break;
            case R.id.exo_rew_custom:

                // Steps back 10000 ms: at 25000 ms the target is 15000, while at 7000 ms the
                // condition fails and the target stays 0.
                if (exoPlayer != null && exoPlayer.getCurrentPosition() >= 10000) {
                    positionTarget = exoPlayer.getCurrentPosition() - 10000;
                }

                player.exoPlayer.seekTo((int) positionTarget);
                break;
            case R.id.exo_ffwd_custom:
                // With a 60000 ms duration and the position at 55000 ms, 65000 exceeds the
                // duration, so the target becomes 60000.
                if (exoPlayer != null) {
                    // Steps forward 10000 ms, clamped to exoPlayer.getDuration().
                    if (exoPlayer.getCurrentPosition() + 10000 <= exoPlayer.getDuration()) {
                        positionTarget = exoPlayer.getCurrentPosition() + 10000;
                    } else {
                        positionTarget = exoPlayer.getDuration();
                    }
                }
                player.exoPlayer.seekTo((int) positionTarget);
                break;
            case R.id.exo_next_custom:
                try {
                    // The activity is told before the seek and again after it with the new index
                    // and path; seeking to window index plus one at 0 ms starts the next item from
                    // its beginning, and any exception in this branch is swallowed.
                    player.onTrackChanging();
                    int exoNextIndex = exoPlayer.getCurrentWindowIndex() + 1;
                    if (exoNextIndex < (player.videoList.size())) {
                        exoPlayer.seekTo(exoNextIndex, 0L);
                        String path = player.videoList.get(exoNextIndex).path;
                        if (path != null && !path.equalsIgnoreCase("")) {
                            player.onTrackChanged(exoNextIndex, path);
                        }
                    } else {
                        Toast.makeText(context, "No more next Videos", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                }
                break;
            case R.id.exo_prev_custom:
                // Mirrors next: index minus one, and index -1 only shows a toast. This branch has
                // no try/catch around it.
                player.onTrackChanging();
                int exoPrevIndex = exoPlayer.getCurrentWindowIndex() - 1;
                if (exoPrevIndex >= 0) {
                    exoPlayer.seekTo(exoPrevIndex, 0L);
                    String path = player.videoList.get(exoPrevIndex).path;
                    if (path != null && !path.equalsIgnoreCase("")) {
                        player.onTrackChanged(exoPrevIndex, path);
                    }

                } else {
                    Toast.makeText(context, "No more prev Videos", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.exo_rotate_controller:
                // Requests the orientation opposite to the current configuration; a requested
                // fixed orientation then stays fixed instead of following the sensor.
                if (player.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    player.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.exo_lock_controller:
                setLocked(!isLocked);
                break;
        }
    }

    /**
     * Updates the icon and re-runs hide or show: locking hides the controls, unlocking shows them
     * and restarts the auto-hide countdown.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;

        lockButton.setImageResource(isLocked ? R.drawable.lock : R.drawable.unlock);
        if (isLocked) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * In the locked branch nothing is revealed and no auto-hide is queued, yet controlsVisible
     * still becomes true so the next tap goes to hideControls.
     */
    private void showControls() {
        if (isLocked) {
            controlViews.findView(R.id.touch_view).view.setClickable(false);

            bottomControls.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);

        } else {
            // Passing false shows the action bar and clears fullscreen; setActionBarVisible works
            // opposite to its parameter name.
            setActionBarVisible(false);
            controlViews.findView(R.id.touch_view).view.setClickable(true);

            bottomControls.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            controlViews.findView(R.id.custom_control_root).show();

            // Removing before sending keeps one pending hide: with the 5000 ms default, every show
            // restarts a full 5 s countdown.
            if (autoHideTimeout != 0) {

                controlsHandler.removeMessages(MSG_HIDE_CONTROLS);
                controlsHandler.sendMessageDelayed(controlsHandler.obtainMessage(MSG_HIDE_CONTROLS), autoHideTimeout);
            }
        }
        controlsVisible = true;
    }

    /**
     * Always hides the action bar and enters fullscreen. In the locked branch controlsVisible is
     * left as it is.
     */
    protected void hideControls() {
        setActionBarVisible(true);
        if (isLocked) {
            controlViews.findView(R.id.touch_view).view.setClickable(false);
            bottomControls.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
        } else {
            controlViews.findView(R.id.touch_view).view.setClickable(true);
            bottomControls.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            controlViews.findView(R.id.custom_control_root).hide();
            controlsVisible = false;
        }
    }

    /**
     * The chosen list index becomes sleepTimerMode and picks a starting count in seconds. Each
     * tick subtracts one before display, so 58 first shows 00:57 and 1798 first shows 29:57. Mode
     * 5 ends at the close of the current video and does not use the count.
     */
    private void sleepTimerDialog() {
        final String[] sleepTimerOptions = player.getResources().getStringArray(R.array.sleeptimerlist);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // With autoDismiss off, choosing an item leaves the dialog open; it closes through Cancel
        // or by being cancelled.
        builder.autoDismiss(false);
        builder.theme(Theme.LIGHT);
        builder.title(R.string.sleep_timer).items(sleepTimerOptions).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                Toast.makeText(context, sleepTimerOptions[which] + " ", Toast.LENGTH_SHORT).show();
                sleepTimerMode = which;
                switch (sleepTimerMode) {
                    case 0:
                        sleepSecondsLeft = 0;
                        break;
                    case 1:
                        sleepSecondsLeft = 58;
                        break;
                    case 2:
                        sleepSecondsLeft = 1798;
                        break;
                    case 3:
                        sleepSecondsLeft = 2698;
                        break;
                    case 4:
                        sleepSecondsLeft = 3598;
                        break;
                    case 5:
                        sleepSecondsLeft = 898;
                        break;
                }
                // The running countdown stops, so a new length starts the only one.
                uiHandler.removeCallbacks(sleepTimerRunnable);
                if (sleepTimerMode == 0) {
                    sleepTimerText.setVisibility(View.GONE);

                } else {
                    sleepTimerText.setVisibility(View.VISIBLE);
                    uiHandler.postDelayed(sleepTimerRunnable, 1000);
                }
            }
        }).negativeText("Cancel");
        builder.show();
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
    }

    /**
     * Builds a new dialog on each call. The slider is a 0-100 percent of the stream's maximum:
     * with maxVolume 15 and volume 7 it starts at 7*100/15 = 46. Dragging to 50 sets 50*15/100 = 7
     * steps, since integer division truncates.
     */
    private void volumeDialog() {

        final Dialog volumeControlDialog = new Dialog(context);
        volumeControlDialog.setCancelable(true);
        volumeControlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        volumeControlDialog.setContentView(R.layout.volumecontrol_layout);
        volumeControlDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        volumeControlDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        volumeControlDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ImageView closeSpeedDialog = (ImageView) volumeControlDialog.findViewById(R.id.volumeControl_close);
        final TextView volumeText = (TextView) volumeControlDialog.findViewById(R.id.txt_currentVolume);
        SeekBar volSeek = (SeekBar) volumeControlDialog.findViewById(R.id.playbackspeed_progress);
        volSeek.setMax(100);
        volSeek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume);
        volumeText.setText(volSeek.getProgress() + "%");
        // The listener is attached after the initial setProgress, so opening the dialog does not
        // write the volume back; flag 0 changes the volume without showing system UI or playing a
        // sound.
        volSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                int newVolume = i * maxVolume / 100;
                String newVolumeString = String.valueOf(i) + "%";
                volumeText.setText(newVolumeString);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        closeSpeedDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeControlDialog.dismiss();
            }
        });
        try {
            volumeControlDialog.show();
        } catch (Exception e) {
            Log.d("VideoPlayerControls", "VolumeControlDialog: ");
            e.printStackTrace();
        }
    }

    /**
     * The bar covers 0.25x to 4.0x; its change listener and the minus, plus and reset buttons all
     * work on the same FloatSeekBar, and it starts at ExoPlayer's current speed.
     */
    void playbackSpeedDialog() {
        Dialog speedDialog = new Dialog(context);
        speedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        speedDialog.setContentView(R.layout.playbackspeed_layout);
        FloatSeekBar videoSpeed = (FloatSeekBar) speedDialog.findViewById(R.id.speed_progress);
        videoSpeed.setRange(0.25f, 4.0f);
        videoSpeed.setOnSeekBarChangeListener(new SpeedChangeListener(this, (TextView) speedDialog.findViewById(R.id.txt_speed), videoSpeed));
        speedDialog.findViewById(R.id.speed_minus).setOnClickListener(new SpeedDownListener(this, videoSpeed));
        speedDialog.findViewById(R.id.speed_plus).setOnClickListener(new SpeedUpListener(this, videoSpeed));
        speedDialog.findViewById(R.id.speed_reset).setOnClickListener(new SpeedResetListener(this, videoSpeed));
        videoSpeed.setValue(exoPlayer.getPlaybackParameters().speed);
        // setValue fires no change when the slider stays at 0 (0.25x), so the text is set here too.
        ((TextView) speedDialog.findViewById(R.id.txt_speed)).setText(String.valueOf(videoSpeed.getValue()) + "x");
        speedDialog.show();
    }

    /**
     * All Handlers----------
     */

    protected final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };
    /**
     * Visibility 0 is View.VISIBLE: while ExoPlayer's built-in controller is shown the action bar
     * is shown and fullscreen cleared; otherwise both are reversed.
     */
    com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener visibilityListener = new com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int i) {
            if (i == 0) {
                setActionBarVisible(false);
            } else
                setActionBarVisible(true);
        }
    };
    /**
     * Bound to the main looper and created as a field, so it exists before the constructor body;
     * it serves the three MSG_ codes declared above.
     */
    private Handler controlsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;
                case MSG_HIDE_SEEK_DIALOG:
                    // Resetting to -1 after the seek keeps a later finger lift from seeking again.
                    if (seekTarget >= 0) {
                        player.exoPlayer.seekTo((int) seekTarget);
                        seekTarget = -1;
                    }
                    break;
                case MSG_HIDE_CENTER_BOX:
                    // Hides all three gesture boxes together, whichever one the last swipe showed.
                    controlViews.findView(R.id.app_video_volume_box).hide();
                    controlViews.findView(R.id.app_video_brightness_box).hide();
                    controlViews.findView(R.id.app_video_fastForward_box).hide();
                    break;
            }
        }
    };
    /**
     * Index chosen in the sleep timer dialog: 0 is off, 5 follows the end of the current video,
     * and every other value counts sleepSecondsLeft down.
     */
    int sleepTimerMode = 0;
    int sleepSecondsLeft = 0;
    protected Handler uiHandler;
    protected Handler progressHandler;
    protected final Runnable sleepTimerRunnable = new Runnable() {
        @Override
        public void run() {
            onSleepTimerTick();
        }
    };

    /**
     * Passing true hides the support action bar and enters fullscreen; false shows the bar and
     * leaves fullscreen. The action bar step applies only when the activity is an
     * AppCompatActivity.
     */
    private void setActionBarVisible(boolean visible) {
        if (player instanceof AppCompatActivity) {
            android.support.v7.app.ActionBar actionBar = player.getDelegate().getSupportActionBar();
            if (actionBar != null) {
                if (visible) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }

        setFullscreen(visible);
    }

    /**
     * FLAG_FULLSCREEN is set through the attributes object and LAYOUT_NO_LIMITS through add/clear,
     * so both flags are switched together in each direction.
     */
    private void setFullscreen(boolean fullscreen) {
        if (player != null) {
            WindowManager.LayoutParams attrs = player.getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                player.getWindow().setAttributes(attrs);
                player.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                player.getWindow().setAttributes(attrs);
                player.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            }
        }
    }

    /**
     * Converts milliseconds to mm:ss, or hh:mm:ss from one hour up: 65000 gives 01:05 and 3725000
     * gives 01:02:05. Zero and negative input give 00:00, and partial seconds are dropped.
     */
    private static String formatTime(long time) {
        if (time > 0) {
            try {
                int totalSeconds = (int) (time / 1000);
                int seconds = totalSeconds % 60;
                int minutes = (totalSeconds / 60) % 60;
                int hours = totalSeconds / 3600;

                if (hours > 0) {
                    return String.format("%02d:%02d:%02d", hours, minutes, seconds);
                } else {
                    return String.format("%02d:%02d", minutes, seconds);
                }
            } catch (Exception e) {
                return "00:00";
            }
        } else
            return "00:00";
    }

    /**
     * Runs once a second through uiHandler, until the timer is off or has closed the screen.
     */
    protected final void onSleepTimerTick() {
        // Mode 0 hides the label and stops the loop without rescheduling.
        if (sleepTimerMode == 0) {
            sleepTimerText.setVisibility(View.GONE);
            uiHandler.removeCallbacks(sleepTimerRunnable);
            return;
        } else {
            // Mode 5 shows the time left: with a duration of 600000 ms and a position of 599400
            // ms, 600 ms formats to 00:00 and the activity is finished.
            if (sleepTimerMode == 5) {
                long duration = exoPlayer == null ? 0 : exoPlayer.getDuration();
                long position = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();

                String playerTimer = formatTime(duration - position);
                sleepTimerText.setText(playerTimer);

                String playerDuration = formatTime(duration);
                String playerPosition = formatTime(position);

                if (playerTimer.equalsIgnoreCase("00:00")) {
                    if (player != null) {
                        player.finish();
                    }
                }


                // Same whole-second match as updateProgressBar; here it also stops both loops and
                // returns instead of rescheduling.
                if (playerDuration.equalsIgnoreCase(playerPosition)) {

                    if (player != null) {
                        player.finish();
                    }

                    progressHandler.removeCallbacks(progressRunnable);

                    uiHandler.removeCallbacks(sleepTimerRunnable);
                    return;
                }


            } else {
                // Decrements before display and closes once the count reaches 0 or below, stopping
                // both loops.
                sleepSecondsLeft = sleepSecondsLeft - 1;
                String sleepTime = formatTime(sleepSecondsLeft * 1000);
                sleepTimerText.setText(sleepTime);
                if (sleepSecondsLeft <= 0) {
                    if (player != null) {
                        player.finish();
                    }
                    progressHandler.removeCallbacks(progressRunnable);

                    uiHandler.removeCallbacks(sleepTimerRunnable);
                    return;
                }
            }
        }
        // Reached only while the timer should keep running, so the loop continues once a second.
        uiHandler.postDelayed(sleepTimerRunnable, 1000);
    }

    /**
     * Each swipe is classified once, at its first scroll event: mostly horizontal seeks, vertical
     * on the right half sets volume, and vertical on the left half sets brightness. onDown re-arms
     * the classification for the next swipe.
     */
    public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isHorizontalScroll;
        private boolean isRightHalf;
        private boolean isScrollStart;

        @Override
        public boolean onDown(MotionEvent e) {
            isScrollStart = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Deltas are measured from the down event e1, not from the previous scroll, so each is
            // the total movement so far; deltaY is positive when the finger moves up.
            float mOldX = e1.getX(), mOldY = e1.getY();
            float deltaY = mOldY - e2.getY();
            float deltaX = mOldX - e2.getX();

            if (isScrollStart) {
                // Decided from the first scroll step's distances; a tie counts as horizontal.
                isHorizontalScroll = (Math.abs(distanceX) >= Math.abs(distanceY));
                isRightHalf = (mOldX > screenWidth * 0.5f);
                isScrollStart = false;
            }

            if (isHorizontalScroll) {
                //绘制滑动进度
                float percent = -deltaX / playerView.getWidth();
                long position = playerView.getPlayer().getCurrentPosition();
                long duration = playerView.getPlayer().getDuration();
                long delta = (long) (Math.min(100000, duration - position) * percent);
                seekTarget = position + delta;
                // At the lower clamp delta becomes -position, so the label shows the actual jump
                // back to 0.
                if (seekTarget > duration) seekTarget = duration;
                else if (seekTarget <= 0) {
                    seekTarget = 0;
                    delta = -position;
                }

                // Truncates to whole seconds toward zero, so moves under one second leave the box
                // unchanged.
                int showDelta = (int) delta / 1000;
                if (showDelta != 0) {
                    controlViews.findView(R.id.app_video_fastForward_box).show();
                    String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
                    controlViews.findView(R.id.app_video_fastForward).text(text + "s");
                    controlViews.findView(R.id.app_video_fastForward_target).text(formatTime(seekTarget) + "/");
                    controlViews.findView(R.id.app_video_fastForward_all).text(formatTime(duration));
                }
                playerView.hideController();
            } else {
                // Vertical moves are a fraction of the view's height, positive upward.
                float percent = deltaY / playerView.getHeight();
                if (isRightHalf) {
                    //绘制滑动音量
                    try {
                        // The start volume is read once per swipe and reset on finger lift.
                        if (initialVolume == -1) {
                            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (initialVolume < 0) {
                                initialVolume = 0;
                            }
                        }
                        hideControls();
                        // With maxVolume 15, start volume 5 and a swipe up half the height:
                        // (int)(0.5*15) + 5 = 12, then clamped to 0..maxVolume.
                        int newVolume = (int) (percent * maxVolume) + initialVolume;
                        if (newVolume > maxVolume) {
                            newVolume = maxVolume;
                        } else if (newVolume < 0) {
                            newVolume = 0;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

                        // The label is recomputed from steps, so 12 of 15 shows 80%, and 0 shows
                        // "off" with the muted icon.
                        double value = newVolume * 1.0 / maxVolume;
                        int volumeValueCurrent = (int) (value * 100);
                        String volumePercentString = volumeValueCurrent + "%";
                        if (volumeValueCurrent == 0) {
                            volumePercentString = "off";
                        }

                        int headerImageView = volumeValueCurrent == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp;
                        ViewBinder volumeIcon = controlViews.findView(R.id.app_video_volume_icon);
                        if (volumeIcon.view instanceof ImageView) {
                            ((ImageView) volumeIcon.view).setImageResource(headerImageView);
                        }
                        controlViews.findView(R.id.app_video_brightness_box).hide();
                        controlViews.findView(R.id.app_video_volume_box).show();
                        controlViews.findView(R.id.app_video_volume).text(volumePercentString).show();


                        playerView.hideController();
                    } catch (Exception e) {

                    }
                } else {//绘制滑动亮度
                    // A negative window brightness means no override (follow the system), so the
                    // first swipe then starts from 0.5; after a swipe the window keeps the value
                    // it set, and the next swipe starts from there.
                    if (initialBrightness < 0) {
                        initialBrightness = player.getWindow().getAttributes().screenBrightness;
                        if (initialBrightness <= 0.00f) {
                            initialBrightness = 0.50f;
                        } else if (initialBrightness < 0.01f) {
                            initialBrightness = 0.01f;
                        }
                    }

                    controlViews.findView(R.id.app_video_brightness_box).show();

                    WindowManager.LayoutParams lpa = player.getWindow().getAttributes();
                    // Start plus the vertical fraction, clamped to 0.01-1.0: from 0.5, a swipe up
                    // 30% of the height gives 0.8, shown as 80%.
                    lpa.screenBrightness = initialBrightness + percent;
                    if (lpa.screenBrightness > 1.0f) {
                        lpa.screenBrightness = 1.0f;
                    } else if (lpa.screenBrightness < 0.01f) {
                        lpa.screenBrightness = 0.01f;
                    }
                    controlViews.findView(R.id.app_video_brightness).text(((int) (lpa.screenBrightness * 100)) + "%");
                    player.getWindow().setAttributes(lpa);

                    playerView.hideController();
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("VideoPlayerControls", "onSingleTapUp: " + controlsVisible);
            // Toggles on controlsVisible; a tap while controls are showing hides them, otherwise
            // shows them and restarts auto-hide.
            if (controlsVisible)
                hideControls();
            else
                showControls();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    }

    /**
     * Chained helper over the activity's views: findView stores the last view found, and show,
     * hide and text act on it, doing nothing when it is null; text only applies to a TextView.
     */
    final class ViewBinder {
        private final Activity activity;
        View view;

        public ViewBinder(Activity activity) {
            this.activity = activity;
        }

        public ViewBinder findView(int id) {
            view = activity.findViewById(id);
            return this;
        }

        public ViewBinder show() {
            if (view != null)
                view.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Uses GONE, so hidden views also give up their layout space.
         */
        public ViewBinder hide() {
            if (view != null)
                view.setVisibility(View.GONE);
            return this;
        }

        public ViewBinder text(CharSequence value) {
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(value);
            }
            return this;
        }
    }
}
