/*
 * Drives the app's screens through Robolectric: the policy and permission start screen,
 * MainActivity's list in file, time and folder views with its sort, search, refresh and field
 * menus, the folder screen opened from a folder row, the floating play button and the navigation
 * drawer. Before each test b.mp4 is made two days older than a.mp4, so the default newest-first
 * date sort shows a then b, and the time view has two day headers. The helpers read the
 * RecyclerView's bound children rather than the data list, so they see what the user sees, and
 * every menu click waits for the swipe spinner to stop before anything is asserted.
 */
package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import host.MediaStoreProvider;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.oblenex.player.hdvideoplayer.Activity.AboutActivity;
import org.oblenex.player.hdvideoplayer.Activity.DrawerFragment;
import org.oblenex.player.hdvideoplayer.Activity.FavoriteActivity;
import org.oblenex.player.hdvideoplayer.Activity.PermissionActivity;
import org.oblenex.player.hdvideoplayer.Activity.SettingsActivity;
import org.oblenex.player.hdvideoplayer.Activity.SubFolderActivity;
import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.CustomAdsActivity;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6, 10, 25 and 26: the start screen, the main list and its menus, the folder screen and the drawer. */
public class MainListTest extends AppTestBase {
    /**
     * Both files come from the base class's movies folder; only b's date is changed here.
     */
    private File a, b;

    @Before
    public void olderB() throws Exception {
        a = new File(movies, "a.mp4");
        b = new File(movies, "b.mp4");
        b.setLastModified(a.lastModified() - 2 * 86400000L); // another day: newest first gives a, b
        // The file is rescanned after its time changes, so the list, which follows the provider,
        // sees the new date.
        MediaStoreProvider.scanFile(b);
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.videoRecyclerView);
    }

    /** Waits for the list load the screen started. */
    private static void loaded(Activity activity) throws InterruptedException {
        // The screen shows the swipe spinner while it loads, so waiting for the spinner to stop
        // waits for the load.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Each row's title, or "#" and the header text. */
    private static List<String> names(Activity activity) {
        RecyclerView rv = rows(activity);
        // Only bound children are read, which is enough for these short lists; a child without
        // txtVideoName is taken as a header and written as "#" and its first text, in the same
        // form as ListRulesTest's rows().
        return IntStream.range(0, rv.getChildCount()).mapToObj(i -> {
            TextView name = rv.getChildAt(i).findViewById(R.id.txtVideoName);
            return name != null ? name.getText().toString() : "#" + texts(rv.getChildAt(i)).get(0);
        }).collect(Collectors.toList());
    }

    /**
     * Starts MainActivity and returns only once its first list load has ended.
     */
    private static MainActivity main() throws InterruptedException {
        MainActivity m = start(MainActivity.class);
        loaded(m);
        return m;
    }

    /**
     * Clicks an options-menu item and then waits, because the sort, view and refresh items reload
     * the list.
     */
    private static void menu(Activity activity, int id) throws InterruptedException {
        shadowOf(activity).clickMenuItem(id);
        loaded(activity);
    }

    /**
     * Gives the class name of the next started activity, or the action of an intent with no
     * component, such as the system permission request, or null when nothing started; each call
     * takes that intent off Robolectric's queue.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void startNeedsTickedPolicyThenOpensMain() {
        PermissionActivity p = start(PermissionActivity.class);
        assertEquals("Version 1.0", ((TextView) p.findViewById(R.id.txt_app_version)).getText().toString());
        // Without the policy box ticked, Get Started only shows a toast, keeps the policy panel
        // visible and starts nothing.
        p.findViewById(R.id.btn_get_started).performClick();
        assertEquals("Accept the privacy policy.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, p.findViewById(R.id.privacy_policy_layout).getVisibility());
        assertNull(next(p));
        ((CheckBox) p.findViewById(R.id.signup_policy)).setChecked(true);
        p.findViewById(R.id.btn_get_started).performClick();
        assertEquals(MainActivity.class.getName(), next(p));
        assertTrue(AppController.isPolicyAccepted());
    }

    @Test
    public void acceptedPolicyAndPermissionOpenMainAfter500ms() {
        // With the policy already accepted the panel is hidden and no click is needed: the main
        // screen opens by itself after a delay.
        AppController.setPolicyAccepted(true);
        PermissionActivity p = start(PermissionActivity.class);
        assertEquals(View.GONE, p.findViewById(R.id.privacy_policy_layout).getVisibility());
        // At 400 ms nothing has started; the next 100 ms crosses the 500 ms mark, so the main
        // screen starts and this screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(next(p));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), next(p));
        assertTrue(p.isFinishing());
    }

    @Test
    public void missingPermissionIsAskedWith102() {
        // Both the newer video permission and the older storage permission are denied, so the
        // start screen has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionActivity p = start(PermissionActivity.class);
        ((CheckBox) p.findViewById(R.id.signup_policy)).setChecked(true);
        p.findViewById(R.id.btn_get_started).performClick();
        assertEquals(102, shadowOf(p).getLastRequestedPermission().requestCode);
        // The request also shows up as a started activity carrying the system's
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(p));
        // Waiting a second while the request is open does not open the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(next(p));
        p.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED}); // the user allows it
        assertEquals(MainActivity.class.getName(), next(p));
    }

    @Test
    public void listTimeAndFolderViews() throws Exception {
        // Default file view: a then b, newest first, with no headers and the empty placeholder
        // hidden.
        MainActivity m = main();
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(m));
        assertEquals(View.GONE, m.findViewById(R.id.no_vdo_found_layout).getVisibility());

        menu(m, R.id.timeView);
        assertEquals("time_viewtype", AppController.getViewType());
        String dayA = RateUsHelper.formatDate(new Date(a.lastModified()));
        String dayB = RateUsHelper.formatDate(new Date(b.lastModified()));
        assertEquals(Arrays.asList("#" + dayA, "a.mp4", "#" + dayB, "b.mp4"), names(m));
        RecyclerView rv = rows(m);
        // Measures at exactly 900 px wide with free height, then lays out, so child widths reflect
        // the grid spans.
        rv.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 900, rv.getMeasuredHeight());
        assertEquals(900, rv.getChildAt(0).getWidth()); // header: the whole row
        assertTrue(rv.getChildAt(1).getWidth() <= 300); // video: one of 3 columns

        // Folder view folds both videos into one Movies row that shows the count.
        menu(m, R.id.folderView);
        assertEquals(1, rv.getChildCount());
        assertEquals(Arrays.asList("Movies", "2 Videos"), texts(rv.getChildAt(0)));
    }

    @Test
    public void noVideoPlaceholder() throws Exception {
        // After this scan of an empty folder the list is expected to hold no videos, so the
        // placeholder shows and no rows are bound.
        MediaStoreProvider.scan(temp.newFolder("empty"));
        MainActivity m = main();
        assertEquals(View.VISIBLE, m.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(0, rows(m).getChildCount());
    }

    @Test
    public void pullAndRefreshMenuReload() throws Exception {
        MainActivity m = main();
        File c = new File(movies, "c.mp4");
        makeVideo(c, 1);
        c.setLastModified(a.lastModified() + 60000); // the newest
        MediaStoreProvider.scanFile(c);
        ((SwipeRefreshLayout) m.findViewById(R.id.swipe_refresh)).pull();
        loaded(m);
        assertEquals(Arrays.asList("c.mp4", "a.mp4", "b.mp4"), names(m));
        // Only c's provider row is deleted while its file stays on disk, so the refresh is shown
        // to follow the provider and not the folder.
        m.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{c.getPath()});
        menu(m, R.id.menu_refresh);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(m));
        // With every video row deleted from the provider, a reload has nothing to show.
        m.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        menu(m, R.id.menu_refresh); // an empty reload leaves no rows
        assertEquals(0, rows(m).getChildCount());
    }

    @Test
    public void sortMenuAndCheckMarks() throws Exception {
        MainActivity m = main(); // date, newest first
        Menu options = shadowOf(m).getOptionsMenu();
        // Date sort and a checked sortOrder item are the defaults; the check here means the
        // reversed flag is on, which is why newest comes first.
        assertTrue(options.findItem(R.id.sortDate).isChecked() && options.findItem(R.id.sortOrder).isChecked());
        // Name sort with the reversed flag still on gives b before a.
        menu(m, R.id.sortName);
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), names(m));
        // Toggling the order turns the flag off, giving name ascending.
        menu(m, R.id.sortOrder);
        assertFalse(AppController.isSortReversed());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(m));
        // Date sort while ascending puts the older b first.
        menu(m, R.id.sortDate);
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), names(m));
        // Size sort, ascending, puts a first for the files this base class provides.
        menu(m, R.id.sortSize);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(m));
        assertEquals("sort_size", AppController.getSortType());
        // The menu is rebuilt so that its check marks reflect the settings stored since the first
        // assert.
        m.invalidateOptionsMenu();
        idle();
        options = shadowOf(m).getOptionsMenu();
        assertTrue(options.findItem(R.id.sortSize).isChecked());
        // sortOrder is now unchecked, matching the flag turned off above.
        assertFalse(options.findItem(R.id.sortDate).isChecked() || options.findItem(R.id.sortOrder).isChecked());
        // A new folder with one video gives a second bucket to sort against Movies, which has two.
        File c = new File(temp.newFolder("Zoo"), "C.mp4");
        makeVideo(c, 1);
        MediaStoreProvider.scanFile(c);
        menu(m, R.id.folderView);
        // Zoo (1 video) comes before Movies (2 videos) because the order is ascending.
        assertEquals(Arrays.asList("Zoo", "Movies"), names(m)); // size: the video count
        menu(m, R.id.sortName);
        assertEquals(Arrays.asList("Movies", "Zoo"), names(m));
        // The file view keeps the name sort chosen in folder view, now over all three videos.
        menu(m, R.id.fileView);
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "C.mp4"), names(m)); // case ignored
    }

    @Test
    public void searchFiltersAndCollapseRestores() throws Exception {
        MainActivity m = main();
        MenuItem search = shadowOf(m).getOptionsMenu().findItem(R.id.menu_search);
        search.expandActionView();
        rows(m).getChildAt(0).performLongClick(); // a.mp4 selected, then hidden by the query
        ((SearchView) search.getActionView()).setQuery("B", false);
        assertEquals(Arrays.asList("b.mp4"), names(m));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // ends the selection
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // item_count belongs to the selection bar, so finding no such view shows that selection
        // mode has ended.
        assertNull(m.findViewById(R.id.item_count));
        ((SearchView) search.getActionView()).setQuery("", false);
        // Clearing the query brings a back, and its selection has been cleared even though a was
        // hidden when selection ended.
        assertFalse(MainActivity.videoList.get(0).selected);
        // Collapsing the search restores the full list in its sorted order.
        search.collapseActionView();
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(m));

        // In folder view the search matches folder names, regardless of case: "zz" finds none and
        // "MOV" finds Movies.
        menu(m, R.id.folderView);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("zz", false);
        assertEquals(0, rows(m).getChildCount());
        ((SearchView) search.getActionView()).setQuery("MOV", false);
        assertEquals(Arrays.asList("Movies"), names(m));
    }

    @Test
    public void fieldsDialogStoresAndApplies() throws Exception {
        // Without the permission MainActivity loads no list, but the fields dialog still opens and
        // closes on OK.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity bare = start(MainActivity.class); // no list without the permission
        shadowOf(bare).clickMenuItem(R.id.fieldMenu);
        ((ListView) latestDialog().findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        latestDialog().findViewById(android.R.id.button1).performClick();
        assertFalse(latestDialog().isShowing());
        // All seven fields are then stored as visible directly, before the permitted screen
        // starts.
        AppController.setVisibleFields(new Integer[]{0, 1, 2, 3, 4, 5, 6});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity m = main();
        View location = rows(m).getChildAt(0).findViewById(R.id.txtLocation);
        assertEquals(View.VISIBLE, location.getVisibility());
        shadowOf(m).clickMenuItem(R.id.fieldMenu);
        Dialog fields = latestDialog();
        ListView list = fields.findViewById(android.R.id.list);
        list.performItemClick(null, 4, 4); // untick "location"
        fields.findViewById(android.R.id.button1).performClick(); // OK
        assertFalse(fields.isShowing());
        // The stored fields stay in ascending order with index 4 removed.
        assertEquals(Arrays.asList(0, 1, 2, 3, 5, 6), Arrays.asList(AppController.getVisibleFields()));
        // The rows are rebound at once with the location view gone, without a reload.
        assertEquals(View.GONE, rows(m).getChildAt(0).findViewById(R.id.txtLocation).getVisibility());
    }

    @Test
    public void folderScreenAndBack() throws Exception {
        AppController.setViewType("folder_viewtype");
        // Built through a controller rather than start(), so the test can pause and resume the
        // main screen around the folder screen the way the system would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        loaded(m);
        // Tapping the single Movies row starts SubFolderActivity; that intent is then built into a
        // real activity by hand.
        rows(m).getChildAt(0).performClick();
        main.pause();
        ActivityController<SubFolderActivity> controller =
                Robolectric.buildActivity(SubFolderActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        loaded(controller.get());
        controller.recreate(); // a rotation keeps the main screen's types
        SubFolderActivity s = controller.get();
        loaded(s);
        // The folder screen's title is the folder name.
        assertEquals("Movies", s.getTitle().toString());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(s));
        // The folder-view item is hidden here, since this screen already shows a single folder.
        assertFalse(shadowOf(s).getOptionsMenu().findItem(R.id.folderView).isVisible());
        // The name sort chosen here changes this screen's list, yet the main screen's sort_date is
        // still what is stored at the end.
        menu(s, R.id.sortName);
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), names(s));
        // Pressing OK in the fields dialog without a change only closes it.
        shadowOf(s).clickMenuItem(R.id.fieldMenu);
        latestDialog().findViewById(android.R.id.button1).performClick(); // OK
        assertFalse(latestDialog().isShowing());
        // Child 0 is b.mp4 after the name sort with the reversed flag on; deleting it leaves one
        // row.
        rows(s).getChildAt(0).performLongClick();
        s.findViewById(R.id.menu_delete).performClick();
        latestDialog().findViewById(R.id.remove).performClick();
        waitFor(() -> rows(s).getChildCount() == 1);
        // The home button finishes the folder screen.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
        controller.pause();
        main.resume(); // as on Android, before the folder screen is destroyed
        loaded(m);
        controller.destroy();
        // Resuming the main screen reloads it, so the folder row now counts one video.
        assertEquals(Arrays.asList("Movies", "1 Videos"), texts(rows(m).getChildAt(0)));
        assertEquals("folder_viewtype", AppController.getViewType());
        assertEquals("sort_date", AppController.getSortType());
    }

    @Test
    public void floatingButtonPlaysLastRecent() throws Exception {
        MainActivity m = main();
        View fab = m.findViewById(R.id.floating_action_button);
        fab.performClick();
        // With no completed video the button only shows a toast.
        assertEquals("No recently played video found", ShadowToast.getTextOfLatestToast());
        // Completing a and then b makes b the latest recent video, and the button plays it.
        AppController.onVideoCompleted(a.getPath());
        AppController.onVideoCompleted(b.getPath());
        fab.performClick();
        Intent play = shadowOf(m).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getPath(), play.getStringExtra("videoPath"));
        // The player is handed the main list object itself, not a copy.
        assertSame(MainActivity.videoList, DemoPlayer.videoList);
    }

    @Test
    public void drawerToggleFadeItemsAndVersion() throws Exception {
        MainActivity m = main();
        Toolbar toolbar = m.findViewById(R.id.toolbar);
        DrawerLayout drawer = m.findViewById(R.id.drawerLayout);
        // The drawer toggle is taken as the last ImageButton child of the toolbar.
        View toggle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toggle = toolbar.getChildAt(i);
        }
        toggle.performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // An open drawer fades the toolbar to half alpha, and closing it brings the alpha back to
        // 1.
        assertEquals(0.5f, toolbar.getAlpha(), 0.01f);
        toggle.performClick();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1f, toolbar.getAlpha(), 0.01f);

        DrawerFragment fragment = (DrawerFragment) m.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        assertEquals("Version 1.0", fragment.versionView.getText().toString());
        drawer.openDrawer(GravityCompat.START);
        // The Home item only shows a toast and closes the drawer.
        fragment.navigationView.findViewById(R.id.homeLinear).performClick();
        assertEquals("Home", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Each of the other items starts its own screen; the two arrays pair by index.
        int[] items = {R.id.favouritesLinear, R.id.settingsLinear, R.id.aboutUsLinear, R.id.moreAppsLinear};
        Class<?>[] screens = {FavoriteActivity.class, SettingsActivity.class, AboutActivity.class, CustomAdsActivity.class};
        for (int i = 0; i < items.length; i++) {
            fragment.navigationView.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next(m));
        }
    }

    @Test
    public void testActivityToolbarPaddedByStatusBar() {
        // The toolbar's top padding equals the system status bar height, and its height is the
        // theme's action bar size plus that padding.
        TestActivity t = start(TestActivity.class);
        View toolbar = t.findViewById(R.id.demo_pager_toolbar);
        Resources res = t.getResources();
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        TypedValue actionBar = new TypedValue();
        t.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBar, true);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, toolbar.getPaddingTop());
        assertEquals(TypedValue.complexToDimensionPixelSize(actionBar.data, res.getDisplayMetrics()) + statusBar,
                toolbar.getLayoutParams().height);
    }
}
