package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.dialog.DeleteDialog;
import org.oblenex.player.hdvideoplayer.dialog.FileOperationDialog;
import org.robolectric.Robolectric;

/** The rule under delete: the progress dialog's percentage. */
public class FileRulesTest extends AppTestBase {

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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
}
