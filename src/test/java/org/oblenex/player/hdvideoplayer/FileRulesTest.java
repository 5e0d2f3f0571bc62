package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import host.MediaStoreProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.Utils.VideoConverter;
import org.oblenex.player.hdvideoplayer.dialog.DeleteDialog;
import org.oblenex.player.hdvideoplayer.dialog.FileOperationDialog;
import org.oblenex.player.hdvideoplayer.model.VideoItem;
import org.oblenex.player.hdvideoplayer.storage.FileOperationTask;
import org.robolectric.Robolectric;

/** The rules under delete and convert: the task's progress reports, the dialog's percentage, the free mp3 name. */
public class FileRulesTest extends AppTestBase {

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void deleteTaskReportsEachFileInOrderThenTheEndAndDropsTheirRows() throws Exception {
        File a = new File(movies, "a.mp4"), b = new File(movies, "b.mp4"), c = new File(movies, "c.mp4");
        Files.copy(a.toPath(), c.toPath());
        MediaStoreProvider.scanFile(c);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> reports = new ArrayList<>();
        FileOperationTask task = new FileOperationTask(activity, new ArrayList<>(List.of(b.getPath(), a.getPath())));
        task.progressListener = (file, all, counter, finished) ->
                reports.add((file == null ? null : file.getName()) + " " + counter + "/" + all + " " + finished);
        task.execute();
        waitFor(() -> reports.size() == 3);
        assertEquals(List.of("b.mp4 1/2 false", "a.mp4 2/2 false", "null 2/2 true"), reports);
        assertFalse(a.exists() || b.exists());
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(c.getAbsolutePath(), rows.getString(0));
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void progressDialogShowsCounterAsPercentAndClosesWhenFinished() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileOperationDialog operation = new FileOperationDialog(activity, "Deleting Files");
        Dialog dialog = (Dialog) field(FileOperationDialog.class, operation, "dialog");
        dialog.show();
        DeleteDialog.FileProgressListener listener =
                (DeleteDialog.FileProgressListener) field(DeleteDialog.class, null, "deletedListener");
        listener.onFileProgress(new File(movies, "a.mp4"), 3, 1, false);
        assertEquals(33, ((ProgressBar) dialog.findViewById(R.id.copy_progressbar)).getProgress());
        assertEquals("1/3", ((TextView) dialog.findViewById(R.id.total_progress_count)).getText().toString());
        assertEquals("3 item(s)", ((TextView) dialog.findViewById(R.id.total_item)).getText().toString());
        listener.onFileProgress(null, 3, 3, true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mp3NameTakesTheNextFreeSuffix() throws Exception {
        assertTrue(new File(movies, "a.mp3").createNewFile() && new File(movies, "a(1).mp3").createNewFile());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoItem video = new VideoItem();
        video.name = "a.mp4";
        video.path = new File(movies, "a.mp4").getPath();
        video.folderPath = movies.getPath();
        video.duration = "2000";
        new VideoConverter(activity).startConversion(video);
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(new File(movies, "a(2).mp3").length() > 0);
        assertFalse(new File(movies, "a(1)(2).mp3").exists());
    }
}
