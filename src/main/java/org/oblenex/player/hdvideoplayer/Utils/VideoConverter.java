/*
 * Converts a video's audio track to an MP3 by running the system ffmpeg in an AsyncTask while a
 * progress dialog shows elapsed time. startConversion cancels a still-running task and starts a
 * new ConvertTask, whose constructor builds and shows the dialog on the calling thread.
 * doInBackground picks a free output name and streams ffmpeg's merged output lines to
 * onProgressUpdate, which parses time= into the bar; onPostExecute then dismisses the dialog. The
 * dialog's cancel button and the task share the cancelled flag and the process handle.
 */
package org.oblenex.player.hdvideoplayer.Utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public final class VideoConverter {
    final AppCompatActivity activity;
    /**
     * Shared by the outer class and the current ConvertTask; each new task replaces it with its
     * own dialog.
     */
    Dialog progressDialog;
    private ConvertTask task;

    public VideoConverter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public final void startConversion(VideoItem video) {
        // Only a RUNNING task is cancelled; a pending or finished one is simply replaced.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new ConvertTask(video);
        // The thread pool executor lets the task run alongside other AsyncTasks instead of queuing
        // behind them on the serial default.
        if      (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
        task.execute();
    }

    public final class ConvertTask extends AsyncTask {

        int suffixCounter = 1;
        VideoItem video;
        TextView timeText;
        String duration;
        protected boolean cancelled = false;
        private ProgressBar progressBar;
        private Process process;

        public ConvertTask(VideoItem video) {
            this.video = video;
            cancelled = false;
            // Not cancelable, so the back key cannot close it; only the cancel button or the end
            // of the task dismisses it.
            progressDialog = new Dialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.videotomp_layout);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            progressDialog.show();

            TextView textFileName = (TextView) progressDialog.findViewById(R.id.fileName);
            timeText = (TextView) progressDialog.findViewById(R.id.progressTime);
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_video_convert);

            Button cancel = (Button) progressDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // While cancelled is false, a yes/no confirmation is shown first. Confirming
                    // sets cancelled, cancels the task (which stops ffmpeg) and dismisses the
                    // progress dialog.
                    if (!cancelled) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                        builder.setCancelable(true);
                        builder.setTitle("Cancel Converting ");
                        builder.setMessage("Are you want to sure cancel converting");
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        builder.setNegativeButton(android.R.string.no, onClickListener);
                        DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelled = true;
                                cancel(true);
                                if (process != null) {
                                    process.destroy();
                                }
                                progressDialog.dismiss();
                            }
                        };
                        builder.setPositiveButton(android.R.string.yes, onClickListener1);
                        builder.create().show();
                        return;
                    }
                    progressDialog.dismiss();
                }
            });
            // duration is a millisecond count held as a string; for example "3725000" gives 3725
            // s, so hour 1, minute 2, second 5 and "01:02:05". A non-numeric value throws here,
            // before the task runs.
            int videoDuration = (int) (Long.parseLong(video.duration) / 1000L);
            int second = videoDuration % 60;
            int minute = videoDuration / 60 % 60;
            int hour = videoDuration / 3600;
            this.duration = String.format("%02d:%02d:%02d", hour, minute, second);
            this.timeText.setText("00:00:00/" + this.duration);
            // The max is the duration in seconds, as is the progress that ffmpeg's time= gives.
            this.progressBar.setMax(videoDuration);
            textFileName.setText(video.name);
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            cancelled = false;
        }

        // Appends a counter to the name until the output path does not exist yet
        private String findFreeName(String path, String name) {
            // For example, if clip.mp3 exists the next tries are clip(1).mp3 and then clip(2).mp3,
            // all in the video's folder; suffixCounter keeps rising across tries.
            while (new File(path).exists()) {
                path = video.folderPath + "/" + name + "(" + suffixCounter + ").mp3";
                suffixCounter++;
            }
            return path;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The name without its extension; a name with no dot is kept whole.
            int dotIndex = video.name.lastIndexOf(".");
            String outName = dotIndex >= 0 ? video.name.substring(0, dotIndex) : video.name;
            // Reset so that each run numbers its suffixes from (1).
            suffixCounter = 1;
            outName = findFreeName(video.folderPath + "/" + outName + ".mp3", outName);

            // -y overwrites without asking, -map 0:a keeps only the input's audio streams,
            // -map_metadata 0:g copies its global metadata, and libmp3lame encodes at 192k;
            // outName is by now the full output path.
            String cmd[] = new String[]{"-y", "-i", video.path, "-hide_banner", "-map",
                    "0:a", "-map_metadata", "0:g",
                    "-codec:a", "libmp3lame", "-b:a", "192k",
                    outName};

            // Runs the ffmpeg of the system and reports each line that it prints.
            ArrayList<String> command = new ArrayList<>(Arrays.asList(cmd));
            command.add(0, "ffmpeg");
            try {
                // Merging stderr into stdout is what lets the reader see ffmpeg's progress lines,
                // which ffmpeg writes to stderr.
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // Stops at the end of output or once cancel(true) has been called from the dialog.
                while ((line = reader.readLine()) != null && !isCancelled()) {
                    publishProgress((Object[]) new String[]{line});
                }
                if (isCancelled()) {
                    process.destroy();
                }
                // Waits for ffmpeg to exit, so the task only finishes and the dialog only closes
                // after the process has ended or been killed.
                process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onProgressUpdate(Object[] progress) {
            String[] values = (String[]) progress;
            super.onProgressUpdate(values);
            // For a line holding "time=00:01:30.25", group 1 is "00:01:30" and the progress is
            // 0*3600 + 1*60 + 30 = 90 seconds; the fraction is dropped, and lines without time=
            // leave the views unchanged.
            Matcher time = Pattern.compile("time=((\\d\\d):(\\d\\d):(\\d\\d))").matcher(values[0]);
            if (time.find()) {
                timeText.setText(time.group(1) + "/" + duration);
                progressBar.setProgress(Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60
                        + Integer.parseInt(time.group(4)));
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs only on normal completion; after cancel(true) AsyncTask calls onCancelled
            // instead, which is why the confirm handler dismisses the dialog itself.
            progressDialog.dismiss();
        }
    }
}
