/*
 * Checks the rules behind the video list, mostly without the full main screen: VideoListManager's
 * sorting with date or letter headers and its removeHeaders, VideoListAdapter's in-place filter
 * and its header-skipping positions, and VideoLoader's bucket and item queries against the
 * MediaStoreProvider test provider. Most tests build VideoItem lists by hand through video() and
 * header(), set the view and sort options through AppController's static setters, and compare
 * results through rows(), which flattens each item to one string. deleteDropsOrphanedHeader is the
 * one test that drives MainActivity end to end, on the a.mp4 and b.mp4 files in the base class's
 * movies folder.
 */
package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import host.MediaStoreProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.adapter.VideoListAdapter;
import org.oblenex.player.hdvideoplayer.adapter.VideoListManager;
import org.oblenex.player.hdvideoplayer.loader.VideoLoader;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

/** The rules under the list: sorting and headers, the adapter's filter, and the MediaStore queries. */
public class ListRulesTest extends AppTestBase {
    /**
     * Two fixed instants two days apart, both at noon, so each formats to its own day header; a
     * one-second offset from DAY1 stays on DAY1's day.
     */
    private static final Date DAY1 = new GregorianCalendar(2024, 2, 10, 12, 0).getTime();
    private static final Date DAY2 = new GregorianCalendar(2024, 2, 12, 12, 0).getTime();

    /**
     * Builds a plain video row from the given values; count is the field folder rows carry, and
     * the other fields keep whatever VideoItem gives them.
     */
    private static VideoItem video(String name, long size, Date date, String bucket, int count) {
        VideoItem v = new VideoItem();
        v.name = name;
        v.size = size;
        v.date = date;
        v.bucketName = bucket;
        v.videoCount = count;
        v.resolution = ""; // the list row shows it
        return v;
    }

    /**
     * A header with no text set, so removeHeaders is shown to drop headers whatever they hold.
     */
    private static VideoItem header() {
        VideoItem h = new VideoItem();
        h.isHeader = true;
        return h;
    }

    /** Titles (folder names when there is no title), headers as "#" and their text. */
    private static List<String> rows(List<VideoItem> list) {
        // A null name falls back to bucketName, which is how the folder rows from loadBuckets are
        // compared; a header whose text is null turns into "#null" by string concatenation.
        return list.stream().map(v -> v.isHeader ? "#" + v.headerText : v.name != null ? v.name : v.bucketName)
                .collect(Collectors.toList());
    }

    /**
     * setup() attaches the RecyclerView and sorts the given list in place, inserting headers for
     * the current view type, so callers go on reading the same ArrayList object.
     */
    private static VideoListManager manager(ArrayList<VideoItem> list) {
        TestActivity activity = start(TestActivity.class);
        VideoListManager manager = new VideoListManager(activity);
        manager.setup(new RecyclerView(activity, null), list);
        return manager;
    }

    @Test
    public void dateAndLetterHeaders() {
        // Time view, ascending; the sort type is left as it stands, and the expected order below
        // is by date, oldest first.
        AppController.setViewType("time_viewtype");
        AppController.setSortReversed(false);
        ArrayList<VideoItem> list = new ArrayList<>(Arrays.asList(video("y", 0, DAY2, null, 0),
                video("X2", 7, new Date(DAY1.getTime() + 1000), null, 0), video("x1", 3, DAY1, null, 0)));
        VideoListManager manager = manager(list);
        String day1 = RateUsHelper.formatDate(DAY1), day2 = RateUsHelper.formatDate(DAY2);
        // x1 and X2 share DAY1's header because X2 is only 1000 ms later; y, on DAY2, gets its own
        // header.
        assertEquals(Arrays.asList("#" + day1, "x1", "X2", "#" + day2, "y"), rows(list));
        // a new sort drops the old headers first, as the sort menu does
        AppController.setSortType("sort_name");
        manager.refresh(VideoListManager.removeHeaders(list));
        // Name order ignores case (x1, X2, y), and in time view the headers become first letters,
        // with x1 and X2 under one "x" header.
        assertEquals(Arrays.asList("#x", "x1", "X2", "#y", "y"), rows(list));
        AppController.setSortType("sort_size");
        manager.refresh(VideoListManager.removeHeaders(list));
        // Size sort inserts no headers even in time view; among equal days the sizes decide: y
        // (0), x1 (3), X2 (7).
        assertEquals(Arrays.asList("y", "x1", "X2"), rows(list)); // size 0 first
        // Two headers in a row are both removed, not only the first, and the video after them is
        // kept.
        assertEquals(Arrays.asList("y"), rows(VideoListManager.removeHeaders(
                new ArrayList<>(Arrays.asList(header(), header(), video("y", 0, DAY2, null, 0))))));
    }

    @Test
    public void deleteDropsOrphanedHeader() throws Exception {
        // b.mp4 is moved back two days (86400000 ms per day) and rescanned, so the provider row
        // carries the new date and a and b fall under separate day headers.
        File b = new File(movies, "b.mp4");
        b.setLastModified(b.lastModified() - 2 * 86400000L);
        MediaStoreProvider.scanFile(b);
        AppController.setViewType("time_viewtype");
        MainActivity m = start(MainActivity.class);
        RecyclerView rv = m.findViewById(R.id.videoRecyclerView);
        SwipeRefreshLayout swipe = m.findViewById(R.id.swipe_refresh);
        // The swipe spinner stays on while the first load runs, so its stop marks a finished list.
        waitFor(() -> !swipe.isRefreshing());
        String dayA = RateUsHelper.formatDate(new Date(new File(movies, "a.mp4").lastModified()));
        assertEquals(Arrays.asList("#" + dayA, "a.mp4", "#" + RateUsHelper.formatDate(new Date(b.lastModified())), "b.mp4"),
                rows(MainActivity.videoList));
        // Child 3 is b.mp4 (header, a.mp4, header, b.mp4); the long click starts selection, which
        // shows the delete action.
        rv.getChildAt(3).performLongClick();
        m.findViewById(R.id.menu_delete).performClick();
        latestDialog().findViewById(R.id.remove).performClick();
        // Deleting b also drops its day header, which has no video left, so two rows remain.
        waitFor(() -> rv.getChildCount() == 2);
        swipe.pull(); // its MediaStore row is gone too
        waitFor(() -> !swipe.isRefreshing());
        // After the reload only a and its own header are left, and the file itself is gone from
        // disk.
        assertEquals(Arrays.asList("#" + dayA, "a.mp4"), rows(MainActivity.videoList));
        assertFalse(b.exists());
    }

    @Test
    public void adapterFilterAndFilteredPosition() {
        TestActivity activity = start(TestActivity.class);
        ArrayList<VideoItem> list = new ArrayList<>(Arrays.asList(header(), video("Alpha", 1, DAY1, "Movies", 0),
                video("beta", 1, DAY1, "Music", 0), header(), video("ALPS", 1, DAY2, "Pics", 0)));
        VideoListAdapter adapter = new VideoListAdapter(activity, list);
        // Filtered positions count videos only: index 4 (ALPS) is the third video, so 2; index 2
        // (beta) is the second video, so 1.
        assertEquals(2, adapter.getFilteredPosition(4)); // headers are not counted
        assertEquals(1, adapter.getFilteredPosition(2));
        // The filter matches titles without regard to case ("al" finds Alpha and ALPS) and
        // rewrites the adapter's list in place, dropping headers.
        adapter.filter("al");
        assertEquals(Arrays.asList("Alpha", "ALPS"), rows(list));
        // In the filtered list index 1 is ALPS, the second video, so its position is 1.
        assertEquals(1, adapter.getFilteredPosition(1));
        adapter.filter("mu");
        assertTrue(list.isEmpty()); // titles only outside folder view
        adapter.filter("");
        assertEquals(5, list.size()); // everything back, headers too
        // In folder view the filter also looks at the folder name: beta is kept for its Music
        // bucket, though its title has no "mu".
        AppController.setViewType("folder_viewtype");
        adapter.filter("mu");
        assertEquals(Arrays.asList("beta"), rows(list));
    }

    @Test
    public void loaderQueriesAndExcludedFolders() throws Exception {
        // A second folder with one video joins the movies folder, which holds a.mp4 and b.mp4,
        // giving two buckets.
        File clips = temp.newFolder("Clips");
        File c = new File(clips, "c.mp4");
        makeVideo(c, 1);
        MediaStoreProvider.scanFile(c);
        VideoLoader loader = new VideoLoader(start(TestActivity.class));
        // The buckets are sorted by name before the asserts, so the test does not depend on the
        // order the loader returns.
        ArrayList<VideoItem> buckets = loader.loadBuckets(false);
        buckets.sort((x, y) -> x.bucketName.compareTo(y.bucketName));
        assertEquals(Arrays.asList("Clips", "Movies"), rows(buckets));
        assertEquals(1, buckets.get(0).videoCount);
        assertEquals(2, buckets.get(1).videoCount);
        String clipsId = buckets.get(0).bucketId;
        // With one video in Clips, the bucket's date is that video's last-modified time, to the
        // millisecond.
        assertEquals(c.lastModified(), buckets.get(0).date.getTime());

        // Asked by bucket id, loadItems returns that folder's videos with path, folderPath and
        // bucketName filled in.
        ArrayList<VideoItem> inClips = loader.refreshListener.loadItems(clipsId, false);
        assertEquals(Arrays.asList("c.mp4"), rows(inClips));
        assertEquals(c.getPath(), inClips.get(0).path);
        assertEquals(clips.getPath(), inClips.get(0).folderPath);
        assertEquals("Clips", inClips.get(0).bucketName);
        assertTrue(loader.refreshListener.loadItems(null, false).isEmpty()); // no query, so no rows

        // Once Clips is excluded by id, folder view with an empty query lists only Movies, while
        // loadBuckets(true) still returns both buckets and marks Clips alone as excluded.
        AppController.addExcludedFolder(clipsId);
        AppController.setViewType("folder_viewtype");
        assertEquals(Arrays.asList("Movies"), rows(loader.refreshListener.loadItems("", false)));
        buckets = loader.loadBuckets(true);
        assertEquals(2, buckets.size());
        for (VideoItem bucket : buckets) {
            assertEquals(bucket.bucketName.equals("Clips"), bucket.excluded);
        }
    }
}
