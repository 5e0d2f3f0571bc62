/*
 * Trims one video with a K4LVideoTrimmer view. onCreate reads the file path and a maximum duration
 * from the intent and registers the activity as both of the trimmer's listeners. The trimmer then
 * drives the rest through callbacks. onTrimStarted shows a progress dialog the user cannot
 * dismiss. getResult has the new file scanned, offers to open it, returns result code 101 and
 * finishes. cancelAction destroys the trimmer and finishes, and onError cancels the dialog and
 * shows the message.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import org.oblenex.player.hdvideoplayer.R;

public class TrimmerActivity extends AppCompatActivity implements OnK4LVideoListener, OnTrimVideoListener {

    private K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        final Intent extraIntent = getIntent();
        String path = "";
        // The same default of 100 is used both when there is no intent and when the duration extra
        // is absent.
        int maxDuration = 100;
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
            maxDuration = extraIntent.getIntExtra("EXTRA_VIDEO_DURATION", 100);
        }

        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog. Only getResult(Uri), cancelAction() and onError(String) cancel it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
        videoTrimmer = findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(maxDuration);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            File videoFile = new File(path);

            // Only an existing file is loaded into the trimmer. Otherwise a toast is shown and the
            // screen stays open with no video.
            if (videoFile.exists()) {
                videoTrimmer.setVideoURI(Uri.parse(path));
                videoTrimmer.setVideoInformationVisibility(true);
            }else{
                Toast.makeText(this,"Can't find a file. Please try again later.",Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onVideoPrepared() {
        // runOnUiThread posts the toast to the main thread, or runs it at once if already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, "onVideoPrepared", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uri != null && uri.getPath() != null) {
                    // The new file is scanned so the media store indexes it; the completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(TrimmerActivity.this, new String[]{uri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });

                    Toast.makeText(TrimmerActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
                }
                // Any exception from the analytics call is caught and ignored, so logging cannot
                // stop the success path.
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Cut Video Success"));
                }
                catch (Exception e){

                }
            }
        });
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(Intent.createChooser(intent, "Open Video"));

        // SubFolderActivity reloads its list when request 100 returns 101.
        setResult(101);
        finish();
    }

    @Override
    public void cancelAction() {
        progressDialog.cancel();
        // The trimmer is destroyed before the activity finishes.
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // Unlike the other callbacks, an error leaves the screen open, so the user can try again.
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
