// Stand-in for the K4LVideoTrimmer library's K4LVideoTrimmer view: a frame of the video, a start/end
// range (two SeekBars, at most the max duration; setRange for code and tests), and Save and Cancel
// buttons (text and tag "Save" and "Cancel"). Save cuts the range with ffmpeg into a free name
// beside the source ("clip(1).mp4", "clip(2).mp4" ...) off the main thread.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Lays out a still frame, an optional range readout, start and end seek bars in milliseconds, and
 * Cancel and Save buttons; until setMaxDuration runs, setRange clamps everything to 0. Save runs
 * ffmpeg on a background thread into the first free "name(n).ext" beside the source, then posts
 * getResult or onError to the main thread. The running process sits in a static field shared by
 * all instances, so destroy on any trimmer stops it, and the thread then deletes its partial
 * output without calling the listener.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private static Process process;

    private final ImageView frame;
    private final TextView info;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private OnK4LVideoListener videoListener;
    private OnTrimVideoListener trimListener;
    private String source = "";
    private int maxDuration;
    private int start;
    private int end;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        frame = new ImageView(context);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        info = new TextView(context);
        info.setVisibility(GONE);
        addView(info);
        SeekBar.OnSeekBarChangeListener onSeek = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setRange(startBar.getProgress(), endBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar = new SeekBar(context);
        startBar.setOnSeekBarChangeListener(onSeek);
        addView(startBar);
        endBar = new SeekBar(context);
        endBar.setOnSeekBarChangeListener(onSeek);
        addView(endBar);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setTag("Cancel");
        cancel.setOnClickListener(v -> trimListener.cancelAction());
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button save = new Button(context);
        save.setText("Save");
        save.setTag("Save");
        save.setOnClickListener(v -> save());
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    /** Stops a cut in progress; its listener hears nothing more. */
    public void destroy() {
        Process running = process;
        process = null;
        if (running != null) {
            running.destroy();
        }
    }

    /** In seconds; the range becomes 0 to the max duration. */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds * 1000;
        startBar.setMax(maxDuration);
        endBar.setMax(maxDuration);
        setRange(0, maxDuration);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        source = uri.getPath();
        // This stub only loads a still frame, where the library plays the video in a VideoView.
        Glide.with(getContext()).load(source).into(frame);
        new Handler(Looper.getMainLooper()).post(() -> videoListener.onVideoPrepared());
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The range in milliseconds, held within 0 and the max duration with start <= end. */
    public void setRange(int startMs, int endMs) {
        start = Math.max(0, Math.min(startMs, maxDuration));
        end = Math.max(start, Math.min(endMs, maxDuration));
        startBar.setProgress(start);
        endBar.setProgress(end);
        info.setText(String.format(Locale.US, "%.1f s - %.1f s (%.1f s)", start / 1000f, end / 1000f, (end - start) / 1000f));
    }

    private void save() {
        trimListener.onTrimStarted();
        final OnTrimVideoListener listener = trimListener;
        final String from = source;
        final String ss = String.valueOf(start / 1000.0);
        final String length = String.valueOf((end - start) / 1000.0);
        new Thread(() -> {
            File target = null;
            String error;
            try {
                File src = new File(from).getAbsoluteFile();
                String name = src.getName();
                int dot = name.lastIndexOf('.');
                String base = dot < 0 ? name : name.substring(0, dot);
                String ext = dot < 0 ? "" : name.substring(dot);
                int n = 1;
                while ((target = new File(src.getParentFile(), base + "(" + n + ")" + ext)).exists()) {
                    n++;
                }
                Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-ss", ss, "-i", from,
                        "-t", length, target.getPath()).redirectErrorStream(true).start();
                process = p;
                error = "";
                try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        error = line;
                    }
                }
                int exit = p.waitFor();
                if (process != p) {
                    target.delete();
                    return;
                }
                process = null;
                if (exit == 0) {
                    error = null;
                }
            } catch (Exception e) {
                error = e.toString();
            }
            final Uri result = error == null ? Uri.fromFile(target) : null;
            final String message = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (message == null) {
                    listener.getResult(result);
                } else {
                    listener.onError(message);
                }
            });
        }).start();
    }
}
