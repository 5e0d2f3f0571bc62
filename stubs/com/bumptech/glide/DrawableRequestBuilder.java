// Stand-in for Glide's DrawableRequestBuilder: loads the image of a file (decoded from a stream of its bytes), a frame of a
// video file (grabbed with ffmpeg) or a downloaded URL off the main thread and puts it into the ImageView on the
// main thread. A path that is no existing file loads nothing.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableRequestBuilder {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    // The last model asked for each view, so a recycled row keeps only its newest image.
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<>();

    private Object model;
    private boolean centerCrop;

    public DrawableRequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public DrawableRequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Accepted: the image is set without a fade. */
    public DrawableRequestBuilder crossFade() {
        return this;
    }

    public void into(final ImageView view) {
        final Object m = model;
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setImageDrawable(null);
        LATEST.put(view, m);
        POOL.execute(() -> {
            final Bitmap bitmap;
            try {
                bitmap = decode(String.valueOf(m));
            } catch (Exception e) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bitmap != null && LATEST.get(view) == m) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decode(String s) throws Exception {
        if (s.startsWith("http://") || s.startsWith("https://")) {
            try (InputStream in = new URL(s).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        if (!new File(s).isFile()) return null;
        try (InputStream in = new FileInputStream(s)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) return bitmap;
        }
        // not an image: the video's first frame, as ffmpeg decodes it, in PNG
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", s, "-frames:v", "1", "-f", "image2pipe",
                "-c:v", "png", "-").start();
        try (InputStream in = ffmpeg.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
