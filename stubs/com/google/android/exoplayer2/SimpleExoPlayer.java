// Stand-in for ExoPlayer's SimpleExoPlayer: decodes nothing. It holds the playlist (file paths)
// and the current index; the position runs with the clock times the speed while playing, up to the file's
// duration (ffprobe, which reads http(s) URLs too; 0 for another stream or a missing file). At the end of an
// item it tells its PlaylistListener (the stand-in's own, in place of the player's event listeners), then moves on to
// the next item, if any, and tells it again. The audio session id is for the equalizer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.List;

public class SimpleExoPlayer {
    /** Told on the main thread: at the end of an item, and after moving on to the next one by itself. */
    public interface PlaylistListener {
        void onItemEnded();

        void onNextItem(int index);
    }

    private final int audioSessionId;
    private final List<String> paths;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaylistListener listener;
    private int index = -1;
    private long duration;
    /** The position at `since` (uptime ms); it runs from there while playing. */
    private long position;
    private long since;
    private boolean playing;
    private PlaybackParameters parameters = new PlaybackParameters(1f, 1f);

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onItemEnded();
            if (index + 1 < paths.size()) {
                seekTo(index + 1, 0L);
                if (listener != null) listener.onNextItem(index);
            }
        }
    };

    public SimpleExoPlayer(Context context, List<String> paths, int index) {
        audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        this.paths = paths;
        seekTo(index, 0L);
    }

    public void setPlaylistListener(PlaylistListener listener) {
        this.listener = listener;
    }

    /** Play (true) or pause. */
    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        playing = playWhenReady;
        schedule();
    }

    /** Seeks in the current item. */
    public void seekTo(long positionMs) {
        seekTo(index, positionMs);
    }

    /** Seeks to an item of the playlist. */
    public void seekTo(int index, long positionMs) {
        if (index != this.index) {
            this.index = index;
            duration = duration(paths.get(index));
        }
        position = Math.max(0, Math.min(positionMs, duration));
        schedule();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        position = getCurrentPosition();
        this.parameters = parameters;
        schedule();
    }

    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    /** The current item's index. */
    public int getCurrentWindowIndex() {
        return index;
    }

    /** Duration in ms. */
    public long getDuration() {
        return duration;
    }

    /** Position in ms. */
    public long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - since) * parameters.speed));
    }

    /** Releases the player. */
    public void release() {
        playing = false;
        handler.removeCallbacks(end);
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    private void schedule() {
        since = SystemClock.uptimeMillis();
        handler.removeCallbacks(end);
        if (playing) handler.postDelayed(end, (long) ((duration - position) / parameters.speed));
    }

    private static long duration(String path) {
        if (path == null || !new File(path).isFile() && !path.matches("https?://.*")) return 0;
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).start();
            return (long) (Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
