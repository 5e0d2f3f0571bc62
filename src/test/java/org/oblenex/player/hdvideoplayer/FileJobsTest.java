/*
 * Drives the main list, the favorites screen, the trimmer and the hidden-folder screen through
 * Robolectric by tapping rows, popup items, bar buttons and dialog buttons. It then checks the
 * intents they start, the files left in the movies folder and the dialogs and toasts shown. Each
 * test starts from the device AppTestBase prepares, with a.mp4 and b.mp4 already in the media
 * database. Deletes, conversions, cuts and list reloads run in the background, so the tests call
 * waitFor, which sleeps and runs the main looper until the expected state appears. Several helpers
 * assume that the static MainActivity.videoList and the RecyclerView's children share the same
 * order.
 */
package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import host.MediaStoreProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.Activity.ExludeListActivity;
import org.oblenex.player.hdvideoplayer.Activity.FavoriteActivity;
import org.oblenex.player.hdvideoplayer.Activity.TrimmerActivity;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.dialog.DeleteDialog;
import org.oblenex.player.hdvideoplayer.dialog.FileOperationDialog;
import org.oblenex.player.hdvideoplayer.model.VideoItem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-17 and 19: a row's options, multi-select, delete (and its progress dialog's percentage), MP3, cut,
 *  properties, favorites, scan list. */
public class FileJobsTest extends AppTestBase {

    /**
     * Reads a declared field by reflection; pass null as owner for a static field, and note that
     * only fields declared on the given class itself are found, not inherited ones.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.videoRecyclerView);
    }

    /**
     * The list fills from the media database in the background, so this waits for more than one
     * child, which here means both scanned videos are shown.
     */
    private static MainActivity main() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> list(main).getChildCount() > 1);
        return main;
    }

    /**
     * Matches by the "/" plus name suffix so that "a.mp4" cannot match "ba.mp4", and uses the
     * item's index as the child index, which holds only while every row is laid out at once, as
     * with these few videos.
     */
    private static View row(RecyclerView rv, List<VideoItem> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path.endsWith("/" + name)) return rv.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    private static View row(MainActivity main, String name) {
        return row(list(main), MainActivity.videoList, name);
    }

    /** Taps the row's ⋮ and then the given item of its PopupMenu. */
    private static void pick(View row, int id) {
        // Robolectric records the last popup shown; its listener is called directly with the menu
        // item instead of tapping the popup's own view.
        row.findViewById(R.id.more_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.item_count)).getText().toString();
    }

    private static Intent started(Activity activity, Class<?> type) {
        // getNextStartedActivity takes the intent off a queue, so each call consumes one start and
        // a later call sees the next one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<Uri> shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri uri : uris) assertEquals("content", uri.getScheme());
        return uris;
    }

    private static String properties() {
        // Dismisses the dialog and runs the looper after reading it, so the screen is back on its
        // list before the test goes on.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        idle();
        return message;
    }

    private static boolean anySelected() {
        // Used after each action to check that it cleared the multi-select marks on the shared
        // list.
        for (VideoItem item : MainActivity.videoList) if (item.selected) return true;
        return false;
    }

    private String path(String name) {
        return new File(movies, name).getPath();
    }

    @Test
    public void itemOptionsPlayCutAndShareTheRow() throws Exception {
        // Play passes the path and both videos to the player, cut passes the path and the duration
        // in whole seconds (2 for a.mp4), and sharing b.mp4 yields one Uri; none of these row
        // actions leaves a row marked.
        MainActivity main = main();
        pick(row(main, "a.mp4"), R.id.op_menu_play);
        assertEquals(path("a.mp4"), started(main, DemoPlayer.class).getStringExtra("videoPath"));
        assertEquals(2, DemoPlayer.videoList.size());
        pick(row(main, "a.mp4"), R.id.op_menu_cutvideo);
        Intent cut = started(main, TrimmerActivity.class);
        assertEquals(path("a.mp4"), cut.getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals(2, cut.getIntExtra("EXTRA_VIDEO_DURATION", 0));
        pick(row(main, "b.mp4"), R.id.op_menu_share);
        List<Uri> uris = shared(main);
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).getPath().endsWith("/b.mp4"));
        assertFalse(anySelected());
    }

    @Test
    public void multiSelectCountsPlaysSharesAndClearsOnLeaving() throws Exception {
        MainActivity main = main();
        RecyclerView rv = list(main);
        // A long click enters selection with one item, and each click then toggles: 1, then 2,
        // then back to 1 with only the second row left selected.
        rv.getChildAt(0).performLongClick();
        assertEquals("1", count(main));
        rv.getChildAt(1).performClick();
        assertEquals("2", count(main));
        rv.getChildAt(0).performClick();
        assertEquals("1", count(main));
        tap(main, R.id.menu_play);
        // Playing from the bar starts only the selected video, so the player's list has one entry,
        // and selection mode ends, removing the count view.
        assertEquals(MainActivity.videoList.get(1).path, started(main, DemoPlayer.class).getStringExtra("videoPath"));
        assertEquals(1, DemoPlayer.videoList.size());
        assertNull(main.findViewById(R.id.item_count));
        rv.getChildAt(0).performLongClick();
        rv.getChildAt(1).performClick();
        tap(main, R.id.menu_share);
        assertEquals(2, shared(main).size());
        assertFalse(anySelected());
        rv.getChildAt(1).performLongClick();
        // Back is sent as a down and an up event; it ends selection mode without leaving the
        // screen, so the plain click below plays instead of selecting.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(main.findViewById(R.id.item_count));
        assertFalse(anySelected());
        rv.getChildAt(0).performClick();
        started(main, DemoPlayer.class);
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        MainActivity main = main();
        File a = new File(movies, "a.mp4");
        pick(row(main, "b.mp4"), R.id.op_menu_delete);
        // Cancelling the row's confirm dialog keeps the file and still clears the mark the row's
        // delete had set.
        tap(latestDialog(), R.id.cancel);
        assertFalse(anySelected());
        row(main, "a.mp4").performLongClick();
        tap(main, R.id.menu_delete);
        Dialog confirm = latestDialog();
        // Confirming replaces the confirm dialog with the progress dialog, recognised by its
        // copy_progressbar.
        confirm.findViewById(R.id.remove).performClick();
        Dialog progress = latestDialog();
        assertFalse(confirm.isShowing());
        assertTrue(progress.isShowing() && progress.findViewById(R.id.copy_progressbar) != null);
        // Waits for the background delete to finish, the progress dialog to close and the list to
        // reload to the one remaining row.
        waitFor(() -> !progress.isShowing() && list(main).getChildCount() == 1);
        assertFalse(a.exists());
        assertTrue(new File(movies, "b.mp4").exists());
        assertEquals(path("b.mp4"), MainActivity.videoList.get(0).path);
        assertEquals("Files are deleted successfully.", ShadowToast.getTextOfLatestToast());

        // The toast count is recorded so the cancel path below can be shown to add no new toast.
        int toasts = ShadowToast.shownToastCount();
        row(main, "b.mp4").performLongClick();
        tap(main, R.id.menu_delete);
        latestDialog().findViewById(R.id.remove).performClick();
        Dialog cancelled = latestDialog();
        cancelled.findViewById(R.id.dialog_cancel).performClick();
        // The sleep gives the background thread time to notice the cancel before the looper runs
        // what it posted.
        Thread.sleep(500);
        idle();
        assertFalse(cancelled.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount()); // no success told
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void grantedStorageTreeIsStored() throws Exception {
        MainActivity main = start(MainActivity.class);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Request code 3 is the one StorageAccessHelper uses for the folder picker; the Uri handed
        // back becomes the tree Uri that FileOperationTask and FileUtils read.
        main.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), AppController.getTreeUri());
    }

    @Test
    public void convertToMp3WritesFreeNamesAndCancelAsksFirst() throws Exception {
        // With a(1).mp3 already present, the first conversion writes a.mp3 and the second must
        // pick a(2).mp3.
        assertTrue(new File(movies, "a(1).mp3").createNewFile());
        File slow = new File(movies, "long"); // no extension; 20 min of sound, which ffmpeg takes seconds to convert
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1200:size=32x32:rate=1",
                "-f", "lavfi", "-i", "sine=duration=1200", "-shortest", "-c:a", "pcm_u8", "-f", "matroska", slow.getPath()).start().waitFor());
        // Adds the extensionless file to the media database so it shows as a row named "long".
        MediaStoreProvider.scanFile(slow);
        MainActivity main = main();
        pick(row(main, "a.mp4"), R.id.op_menu_convrtmp3);
        Dialog progress = latestDialog();
        assertTrue(progress.isShowing());
        assertEquals("a.mp4", ((TextView) progress.findViewById(R.id.fileName)).getText().toString());
        waitFor(() -> !progress.isShowing());
        // After the 2 s clip the time reads full and the bar stands at 2, so the bar counts
        // seconds here.
        assertEquals("00:00:02/00:00:02", ((TextView) progress.findViewById(R.id.progressTime)).getText().toString());
        assertEquals(2, ((ProgressBar) progress.findViewById(R.id.progress_video_convert)).getProgress());
        assertTrue(new File(movies, "a.mp3").length() > 0);
        pick(row(main, "a.mp4"), R.id.op_menu_convrtmp3);
        Dialog second = latestDialog();
        // Cancel only opens a question; while it stays unanswered the conversion goes on, and its
        // dialog closes once the conversion finishes.
        second.findViewById(R.id.cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing() && second.isShowing());
        waitFor(() -> !second.isShowing());
        assertTrue(new File(movies, "a(2).mp3").length() > 0); // not a(1)(2).mp3

        pick(row(main, "long"), R.id.op_menu_convrtmp3); // cancelled at once: ffmpeg stops
        latestDialog().findViewById(R.id.cancel).performClick();
        // Answering yes this time stops the conversion, which the test detects as ffmpeg leaving
        // no child process behind.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Thread.sleep(300);
        waitFor(() -> ProcessHandle.current().children().count() == 0);
        long mp3 = new File(movies, "long.mp3").length();
        // A full output would be 1200 s × 192000 bit/s ÷ 8 = 28800000 bytes, so any size under
        // 14000000 shows that the conversion was stopped partway.
        assertTrue(mp3 > 0 && mp3 < 14000000); // begun, but not all 20 min at 192 kbit/s (28.8 MB)
    }

    @Test
    public void cutVideoSavesTheRangeBesideTheSource() throws Exception {
        MainActivity main = main();
        pick(row(main, "a.mp4"), R.id.op_menu_cutvideo);
        TrimmerActivity trimmer = (TrimmerActivity) startNext(main);
        K4LVideoTrimmer timeLine = trimmer.findViewById(R.id.timeLine);
        // a.mp4 already exists, so the saved range is written beside it as a(1).mp4.
        timeLine.setRange(500, 1500);
        timeLine.findViewWithTag("Save").performClick();
        waitFor(trimmer::isFinishing);
        String cut = path("a(1).mp4");
        assertTrue(new File(cut).length() > 0);
        assertEquals(trimmer.getString(R.string.video_saved_at, cut), ShadowToast.getTextOfLatestToast());
        assertEquals(101, shadowOf(trimmer).getResultCode());
        shadowOf(main).receiveResult(trimmer.getIntent(), 101, null); // the list reloads with the scanned clip
        // The three rows are a.mp4, b.mp4 and the new clip once the result triggers a reload.
        waitFor(() -> list(main).getChildCount() == 3);
        row(main, "a(1).mp4");
    }

    @Test
    public void cutVideoOfAMissingFileToasts() {
        // Starting the trimmer with a path that does not exist is enough to show the toast.
        start(TrimmerActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", path("gone.mp4")));
        assertEquals("Can't find a file. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertiesShowTheSelectedFilesDetails() throws Exception {
        MainActivity main = main();
        File a = new File(movies, "a.mp4");
        // A single row's properties give its name, its folder and its size formatted by
        // RateUsHelper.formatValue.
        pick(row(main, "a.mp4"), R.id.op_menu_property);
        String one = properties();
        assertTrue(one, one.contains("Name: a.mp4") && one.contains("Location: " + movies.getPath()));
        assertTrue(one, one.contains("Size: " + RateUsHelper.formatValue(a.length())));
        assertFalse(anySelected());
        list(main).getChildAt(0).performLongClick();
        list(main).getChildAt(1).performClick();
        // With two rows selected, only the count and the summed size are shown, as the exact text
        // below.
        tap(main, R.id.menu_property);
        long total = a.length() + new File(movies, "b.mp4").length();
        assertEquals("Files: 2\nTotal size: " + RateUsHelper.formatValue(total), properties());
    }

    @Test
    public void favoritesFromTheDrawerWithRowAndBarActions() throws Exception {
        AppController.setVisibleFields(new Integer[]{0, 1, 3, 4, 5, 6}); // no extensions, and "c" has none
        File c = new File(movies, "c");
        // c is a copy of b.mp4 without an extension, so rows must be found by name alone.
        Files.copy(new File(movies, "b.mp4").toPath(), c.toPath());
        MediaStoreProvider.scanFile(c);
        MainActivity main = main();
        // All three are marked as favorites through AppController directly, before the favorites
        // screen opens.
        for (VideoItem video : MainActivity.videoList) AppController.addFavorite(video);
        tap(main, R.id.favouritesLinear);
        FavoriteActivity fav = (FavoriteActivity) startNext(main);
        RecyclerView rv = fav.findViewById(R.id.excludeRecyclerView);
        assertEquals(3, rv.getChildCount());
        pick(row(rv, fav.favorites, "a.mp4"), R.id.op_menu_play);
        assertEquals(path("a.mp4"), started(fav, DemoPlayer.class).getStringExtra("videoPath"));
        pick(row(rv, fav.favorites, "a.mp4"), R.id.op_menu_share);
        assertTrue(shared(fav).get(0).getPath().endsWith("/a.mp4"));
        pick(row(rv, fav.favorites, "a.mp4"), R.id.op_menu_property);
        assertTrue(properties().contains("Name: a.mp4"));
        // Deleting from favorites removes the file and its row, 3 to 2, and shows the same success
        // toast as the main list.
        pick(row(rv, fav.favorites, "a.mp4"), R.id.op_menu_delete);
        tap(latestDialog(), R.id.remove);
        waitFor(() -> "Files are deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(2, rv.getChildCount());
        // Unfavoriting removes the row and the stored favorite but leaves the file in place.
        pick(row(rv, fav.favorites, "c"), R.id.op_menu_unfavorite);
        assertEquals(1, rv.getChildCount());
        assertEquals(1, AppController.getFavorites().size());
        rv.getChildAt(0).performLongClick();
        assertEquals("1", count(fav));
        tap(fav, R.id.menu_share);
        assertEquals(1, shared(fav).size());
        rv.getChildAt(0).performLongClick();
        // Unfavoriting the last selected item empties the favorites, shows the empty layout and
        // ends selection mode.
        tap(fav, R.id.menu_unfavorite);
        assertTrue(AppController.getFavorites().isEmpty());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertNull(fav.findViewById(R.id.item_count));
    }

    @Test
    public void hiddenFolderLeavesTheMainListOnReturn() throws Exception {
        File clips = temp.newFolder("Clips");
        File c = new File(clips, "c.mp4");
        Files.copy(new File(movies, "a.mp4").toPath(), c.toPath());
        MediaStoreProvider.scanFile(c);
        // The main screen is driven through its controller so that it can be paused and later
        // resumed while the exclude screen is open.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> list(main.get()).getChildCount() == 3);
        main.pause();
        ActivityController<ExludeListActivity> exclude = Robolectric.buildActivity(ExludeListActivity.class).setup();
        RecyclerView rv = exclude.get().findViewById(R.id.excludeRecyclerView);
        waitFor(() -> rv.getChildCount() == 2);
        // Each folder row shows name, path and action text; Clips precedes Movies, so child 1 is
        // Movies.
        assertEquals(List.of("Clips", clips.getPath(), "Hide", "Movies", movies.getPath(), "Hide"), texts(rv));
        // Tapping Hide marks Movies as hidden and the label turns to Show.
        rv.getChildAt(1).findViewById(R.id.folderStatus).performClick();
        assertEquals("Show", ((TextView) rv.getChildAt(1).findViewById(R.id.folderStatus)).getText().toString());
        exclude.pause().stop().destroy();
        // On resume the main list reloads without the hidden folder, leaving only Clips/c.mp4.
        main.resume();
        waitFor(() -> list(main.get()).getChildCount() == 1);
        assertEquals(c.getPath(), MainActivity.videoList.get(0).path);
    }

    @Test
    public void progressDialogShowsCounterAsPercentAndClosesWhenFinished() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileOperationDialog operation = new FileOperationDialog(activity, "Deleting Files");
        // The dialog is built directly and its private dialog is read so the test can check views
        // without running a delete.
        Dialog dialog = (Dialog) field(FileOperationDialog.class, operation, "dialog");
        dialog.show();
        // The listener is a static field on DeleteDialog; calling it here updates this newly built
        // dialog.
        DeleteDialog.FileProgressListener listener =
                (DeleteDialog.FileProgressListener) field(DeleteDialog.class, null, "deletedListener");
        listener.onFileProgress(new File(movies, "a.mp4"), 3, 1, false);
        // One of three items shows as 33, the percentage without its fraction, beside the count
        // "1/3".
        assertEquals(33, ((ProgressBar) dialog.findViewById(R.id.copy_progressbar)).getProgress());
        assertEquals("1/3", ((TextView) dialog.findViewById(R.id.total_progress_count)).getText().toString());
        assertEquals("3 item(s)", ((TextView) dialog.findViewById(R.id.total_item)).getText().toString());
        // A finished call with a null file, like the one FileOperationTask.onPostExecute makes,
        // closes the dialog.
        listener.onFileProgress(null, 3, 3, true);
        assertFalse(dialog.isShowing());
    }
}
