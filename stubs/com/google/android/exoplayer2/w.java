// Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated `w`): decodes nothing. It holds the playlist (file paths)
// and the current index; the position runs with the clock times the speed while playing, up to the file's
// duration (ffprobe, which reads http(s) URLs too; 0 for another stream or a missing file). At the end of an
// item it tells its listener, then moves on to the next item, if any, and tells it again. `l` is the audio
// session id (for the equalizer).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.List;

public class w {
    /** Told on the main thread: a() at the end of an item, a(index) after moving on to the next one by itself. */
    public interface a {
        void a();

        void a(int index);
    }

    public final int l;
    private final List<String> paths;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a listener;
    private int index = -1;
    private long duration;
    /** The position at `since` (uptime ms); it runs from there while playing. */
    private long position;
    private long since;
    private boolean playing;
    private q parameters = new q(1f, 1f);

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.a();
            if (index + 1 < paths.size()) {
                a(index + 1, 0L);
                if (listener != null) listener.a(index);
            }
        }
    };

    public w(Context context, List<String> paths, int index) {
        l = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        this.paths = paths;
        a(index, 0L);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Play (true) or pause. */
    public void a(boolean playWhenReady) {
        position = g();
        playing = playWhenReady;
        schedule();
    }

    /** Seeks in the current item. */
    public void a(long positionMs) {
        a(index, positionMs);
    }

    /** Seeks to an item of the playlist. */
    public void a(int index, long positionMs) {
        if (index != this.index) {
            this.index = index;
            duration = duration(paths.get(index));
        }
        position = Math.max(0, Math.min(positionMs, duration));
        schedule();
    }

    public void a(q parameters) {
        position = g();
        this.parameters = parameters;
        schedule();
    }

    public q k() {
        return parameters;
    }

    /** The current item's index. */
    public int e() {
        return index;
    }

    /** Duration in ms. */
    public long f() {
        return duration;
    }

    /** Position in ms. */
    public long g() {
        if (!playing) return position;
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - since) * parameters.a));
    }

    /** Releases the player. */
    public void i() {
        playing = false;
        handler.removeCallbacks(end);
    }

    private void schedule() {
        since = SystemClock.uptimeMillis();
        handler.removeCallbacks(end);
        if (playing) handler.postDelayed(end, (long) ((duration - position) / parameters.a));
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
