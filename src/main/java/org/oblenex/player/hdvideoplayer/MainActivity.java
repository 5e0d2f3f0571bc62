/*
 * Main screen that lists the device's videos in a RecyclerView, with a navigation drawer, search,
 * view and sort menus, and several ad calls. onCreate may start the lock screen, records the
 * screen size, sizes the drawer, and starts ad fetching and ad preloading. It then picks an ad
 * path at random and builds the views. Videos appear only once storage permission is held, either
 * at once or later through onRequestPermissionsResult. loadVideos runs VideoLoader on a background
 * thread and copies the result into the static videoList, which the adapter shares and which is
 * handed to DemoPlayer. Menu choices are stored in AppController and either reload the list or
 * re-sort it.
 */
package org.oblenex.player.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Random;

import org.oblenex.player.hdvideoplayer.Activity.DrawerFragment;
import org.oblenex.player.hdvideoplayer.Activity.SettingsActivity;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.AdsFetcher;
import org.oblenex.player.hdvideoplayer.Advertize.ExitAdDialog;
import org.oblenex.player.hdvideoplayer.LockView.LockScreenActivity;
import org.oblenex.player.hdvideoplayer.Utils.PermissionHelper;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.adapter.VideoListManager;
import org.oblenex.player.hdvideoplayer.loader.VideoLoader;
import org.oblenex.player.hdvideoplayer.model.SizedItem;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public class MainActivity extends AppCompatActivity {



    /**
     * Receives the photoset response requested in onCreate through its PhotosetResponseHandler,
     * which is tagged "ad1".
     */
    AdsFetcher adsFetcher;
    private AdManager interstitialAds;
    private ExitAdDialog bannerAds;
    private LinearLayout noVideoLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static list shared with the adapter and with DemoPlayer. loadVideos fills it in place with
     * clear and addAll, so the adapter keeps the same reference. sortVideos, by contrast, assigns
     * a new list to it.
     */
    public static ArrayList<VideoItem> videoList;
    private RecyclerView recyclerView;
    VideoListManager videoAdapter;
    private FloatingActionButton floatingActionButton;
    private DrawerFragment drawerFragment;
    private Toolbar toolbar;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private VideoLoader dataSource;
    private PermissionHelper connectionChecker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The lock screen is only started on top of this activity. The rest of onCreate still runs
        // and builds the list behind it.
        if(AppController.isLockEnabled())
        {
            Intent lockIntent=new Intent(MainActivity.this, LockScreenActivity.class);
            lockIntent.putExtra("Type","Unlock");
            startActivity(lockIntent);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Stores the display size in pixels in static AppController fields for use elsewhere.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        AppController.screenHeight = displaymetrics.heightPixels;
        AppController.screenWidth=displaymetrics.widthPixels;

        drawerFragment = (DrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer width comes from AppController.scaleSize(600) rather than the layout file.
        // START gravity opens it from the leading edge.
        DrawerLayout.LayoutParams params=(DrawerLayout.LayoutParams) drawerFragment.navigationView.getLayoutParams();
        params.width= AppController.scaleSize(600);
        params.gravity=Gravity.START;
        drawerFragment.navigationView.setLayoutParams(params);

        drawerFragment.setupDrawer(
                (DrawerLayout) findViewById(R.id.drawerLayout),
                toolbar
        );

        bannerAds=new ExitAdDialog(this);

        try
        {
            Answers.getInstance().logCustom(new CustomEvent("View Used : "+ AppController.getViewType()));
        }catch (Exception e) {}

        adsFetcher=new AdsFetcher(this);
        AsyncHttpClient client=new AsyncHttpClient();
        // Both timeouts are 120000 ms, which is two minutes, for connecting and for the response.
        client.setConnectTimeout(120000);
        client.setResponseTimeout(120000);
        client.get("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&photoset_id=72157679034505138&user_id=00000000%40N00&extras=url_s%2Curl_o%2Cdescription&format=json&nojsoncallback=1",
                adsFetcher.new PhotosetResponseHandler("ad1"));


        interstitialAds=AdManager.getInstance(this);
        // Starts the ad manager's background preload task
        interstitialAds.preLoad();

            // nextInt(3) returns 0, 1 or 2. The random-ad path therefore runs on about one start
            // in three, and never when the app is ad-free. Every other case builds a fresh
            // interstitial here.
            Random r=new Random();
            int i=r.nextInt(3);
            if(i==1&&!AppController.isAdFree())
            {
                interstitialAds.showRandomAd(1);
            }
            else
            {
                Log.d("Advert random","Ads num :- "+String.valueOf(new Random().nextInt(1)));
                try
                {
                    interstitialAds.attachActivity(this);
                    InterstitialAd interstitialAd=new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getResources().getString(R.string.InterstitialAdID));
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    // The listener comes from the ad manager, which also receives this activity
                    // and the ad object.
                    interstitialAd.setAdListener(interstitialAds.createInterstitialListener(this,interstitialAd));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        if(AppController.needsRefresh)
        {
            // Cleared here so that onResume, which follows onCreate, does not start a second load
            // on top of the one started below.
            AppController.needsRefresh =false;
        }

        // Each creation starts with a new empty list. It is filled only by loadVideos.
        videoList=new ArrayList<>();

        noVideoLayout=(LinearLayout)findViewById(R.id.no_vdo_found_layout);
        floatingActionButton=(FloatingActionButton)findViewById(R.id.floating_action_button);

        swipeRefreshLayout =(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2,R.color.swipe_color3);
        recyclerView =(RecyclerView)findViewById(R.id.videoRecyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public  final void onRefresh() {
                // A pull gesture reloads the whole list with an empty query.
                loadVideos("");
            }
        });

        videoAdapter =new VideoListManager(this);

        // Lets the adapter ask this activity to close search and reload, through collapseListener.
        videoAdapter.emptyListener=collapseListener;
        dataSource=new VideoLoader(this);
        connectionChecker=new PermissionHelper(this);
        // If the permission is missing, the list is first shown from onRequestPermissionsResult
        // with request code 102.
        if(connectionChecker.checkPermission())
            displayVideos();
    }

    /**
     * Binds the adapter to the RecyclerView and the shared videoList before loading. This way the
     * refresh in onPostExecute always works on an adapter that is already set up.
     */
    private void displayVideos()
    {


        videoAdapter.setup(recyclerView,videoList);
        loadVideos("");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                                 final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 102: {
                // Only the first grant result is examined. A denial or an empty result leaves the
                // list unshown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayVideos();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........"+requestCode+"::"+resultCode);

        // Request 3 is the storage tree picker. The tree URI saved earlier is read first. A new
        // URI picked with RESULT_OK replaces it, and its permission is made persistable.
        if (requestCode == 3) {
            String urisPath = AppController.getTreeUri();
            final Uri uris;
            if(urisPath!=null)
            {
                uris=Uri.parse(urisPath);
            }
            else
            {
                uris=null;
            }
            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = data.getData();
                if (treeUri != null)
                {
                    AppController.setTreeUri(treeUri.toString());
                }
            }
            if (resultCode != Activity.RESULT_OK) {
                if(treeUri!=null)
                {
                    AppController.setTreeUri(uris.toString());
                }
            }
            else if (resultCode == Activity.RESULT_OK) {
                // Persist the granted permission for the tree URI.
                int takeFlags = data.getFlags();
                // Keeps only the read and write grant bits from the returned flags. For example,
                // flags holding read, write and other bits reduce to read and write only, and
                // those are the only bits passed to takePersistableUriPermission.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // takePersistableUriPermission exists only from KitKat (API 19) on. Older devices
                // skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }

            }
        }
        // Request 100 finishing with result code 101 reloads the list and then offers the
        // preloaded ad of type 3.
        if(requestCode==100&&resultCode==101)
        {
            loadVideos("");
            interstitialAds.showPreloadAd(this,3,false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        SubMenu viewSubMenu= menu.findItem(R.id.viewAs).getSubMenu();
        // Checks the radio item that matches the stored view type. Any other stored value leaves
        // none checked.
        if(AppController.getViewType().equalsIgnoreCase("time_viewtype"))
            viewSubMenu.findItem(R.id.timeView).setChecked(true);
        else if(AppController.getViewType().equalsIgnoreCase("folder_viewtype"))
            viewSubMenu.findItem(R.id.folderView).setChecked(true);
        else if(AppController.getViewType().equalsIgnoreCase("list_viewtype"))
            viewSubMenu.findItem(R.id.fileView).setChecked(true);

        SubMenu sortSubMenu= menu.findItem(R.id.sortAs).getSubMenu();
        if(AppController.getSortType().equalsIgnoreCase("sort_name"))
            sortSubMenu.findItem(R.id.sortName).setChecked(true);
        else if(AppController.getSortType().equalsIgnoreCase("sort_date"))
            sortSubMenu.findItem(R.id.sortDate).setChecked(true);
        else if(AppController.getSortType().equalsIgnoreCase("sort_size"))
            sortSubMenu.findItem(R.id.sortSize).setChecked(true);
        // The sort-order item is a checkbox that mirrors the stored reversed flag.
        sortSubMenu.findItem(R.id.sortOrder).setChecked(AppController.isSortReversed());

        searchMenuItem =menu.findItem(R.id.menu_search);
        searchView =(SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The inner adapter may be null before the first load, so filtering is skipped
                // then. The query is lowercased before filtering.
                if (videoAdapter.adapter !=null) {
                    videoAdapter.adapter.filter(s.toLowerCase());
                }
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Every menu selection first closes the search view.
        searchMenuItem.collapseActionView();

        int id = item.getItemId();
        switch (id)
        {
            case R.id.menu_refresh:
                loadVideos("");
                return true;

            // A view-type change reloads from the loader. Sort changes below only re-sort the list
            // already held.
            case R.id.timeView:
                item.setChecked(true);
                AppController.setViewType("time_viewtype");
                loadVideos("");
                return true;

            case R.id.fileView:
                item.setChecked(true);
                AppController.setViewType("list_viewtype");
                loadVideos("");
                return true;

            case R.id.folderView:
                item.setChecked(true);
                AppController.setViewType("folder_viewtype");
                loadVideos("");
                return true;

            case R.id.sortDate:
                item.setChecked(true);
                AppController.setSortType("sort_date");
                sortVideos();
                return true;

            case R.id.sortName:
                item.setChecked(true);
                AppController.setSortType("sort_name");
                sortVideos();
                return true;

            case R.id.sortSize:
                item.setChecked(true);
                AppController.setSortType("sort_size");
                sortVideos();
                return true;

            case R.id.sortOrder:
                // The check state and the stored flag both come from the same old value. For
                // example, if the list was reversed, both become false.
                item.setChecked(!AppController.isSortReversed());
                AppController.setSortReversed(!AppController.isSortReversed());
                sortVideos();
                return true;

            case R.id.fieldMenu:
                // If no visible fields are stored, an empty array is used, so the dialog opens
                // with nothing preselected.
                Integer[] empty=new Integer[0];
                Integer[] list =AppController.getVisibleFields();
                if(list==null)
                {
                    list =empty;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                // autoDismiss(false) leaves closing to the button callbacks. The multi-choice
                // callback fires on every toggle and saves the fields at once, so Cancel does not
                // restore the earlier selection.
                builder.autoDismiss(false);
                builder.title(R.string.fields).items(getResources().getStringArray(R.array.fields))
                        .alwaysCallMultiChoiceCallback()
                         .itemsCallbackMultiChoice(list, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] integers, CharSequence[] text) {
                                AppController.setVisibleFields(integers);
                                if (videoAdapter.adapter !=null)
                                {
                                    videoAdapter.adapter.loadViewTypeFlags();
                                }
                                return false;
                            } })
                        .positiveText(R.string.ok)
                        .negativeText("Cancel")
                        ;

                builder.show();
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                return true;

            case R.id.settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                // Falls back to ad type 4 if reading the interval throws.
                int adType = 4;
                try
                {
                    adType = AppController.getAdInterval();
                }catch (Exception e)
                {
                }
                interstitialAds.showPreloadAd(this,adType,false);
                // Unlike the other cases, this one falls through to the superclass call instead of
                // returning true.
                break;
        }


        return super.onOptionsItemSelected(item);
    }
    /**
     * Used by the adapter through emptyListener. It closes the search action view and reloads the
     * full list.
     */
    EmptyListener collapseListener =new EmptyListener() {
        @Override
        public void onCollapse() {
            MainActivity.this.searchMenuItem.collapseActionView();
            MainActivity.this.loadVideos("");
        }
    };

    /**
     * Without storage permission it only ends a pull's refresh. text is passed straight to
     * loadItems, and every caller here passes "".
     */
    public final void loadVideos(final String text)
    {
        // Without storage permission, this only stops the refresh indicator. This ends a pull that
        // was started without access.
        if(connectionChecker.checkPermission())
        {

            AsyncTask<Void,Void,ArrayList<VideoItem>> task=new AsyncTask<Void, Void, ArrayList<VideoItem>>() {


                // Runs on the UI thread, replaces the list's contents in place and refreshes the
                // adapter. With no results the placeholder is shown.
                @Override
                protected final void onPostExecute(final ArrayList<VideoItem> videoItems) {
                    super.onPostExecute(videoItems);
                    videoList.clear();
                    videoList.addAll(videoItems);
                    videoAdapter.refresh(videoList);
                    if(videoList.size()>0)
                    {
                        noVideoLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    // Drops cached row views and shows the spinner before the list contents
                    // change.
                    recyclerView.getRecycledViewPool().clear();
                    swipeRefreshLayout.setRefreshing(true);
                }

                @Override
                protected final ArrayList<VideoItem> doInBackground(final Void[] variables) {
                    // Runs off the UI thread and passes the query and false to the loader.
                    return dataSource.refreshListener.loadItems(text, false);
                }
            };
            task.execute();
        }
        else
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void sortVideos()
    {
        // removeHeaders returns a list that is assigned to the static field and given to the
        // adapter. A null or empty result leaves the display unchanged.
        videoList=org.oblenex.player.hdvideoplayer.adapter.VideoListManager.removeHeaders(videoList);
        if(videoList!=null&&videoList.size()>0)
            videoAdapter.refresh(videoList);
    }

    /**
     * Called from the floating button. It plays the last entry of the stored recent videos and
     * gives the whole current videoList to DemoPlayer through its static field.
     */
    public void floatingButtonClick(final View view)
    {
        try
        {
            Answers.getInstance().logCustom(new CustomEvent("FloatingButton Play"));
        }catch (Exception e) {}
        ArrayList<SizedItem> list=AppController.getRecentVideos();
        if(list!=null&&list.size()>0)
        {
            DemoPlayer.videoList =videoList;
            Intent intent =new Intent(this,DemoPlayer.class);
            // Takes the path of the last element. For example, with three recent entries it uses
            // index 2.
            intent.putExtra("videoPath",list.get(list.size()-1).path);
            intent.putExtra("isStream",false);
            startActivity(intent);
        }

        else
        {

            Toast.makeText(this, "No recently played video found", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so a change made in settings shows when the user returns.
        if(AppController.isFloatingButtonEnabled())
        {
            floatingActionButton.show();
        }
        else
        {
            floatingActionButton.hide();
        }

        // Reloads when another screen has set the flag, then clears it so the load runs once.
        if(AppController.needsRefresh)
        {
            AppController.needsRefresh =false;
            loadVideos("");
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The close ad is requested after the activity is already being destroyed.
        if(AppController.isInterstitialCloseEnabled())
        {
            interstitialAds.showStartAndCloseAds();
        }
    }

    /**
     * Callback for the adapter to reset search and reload; only collapseListener implements it
     * here.
     */
    public interface EmptyListener
    {
        void onCollapse();
    }

    @Override
    public void onBackPressed() {
        try
        {
            // Back opens the exit dialog if it exists, otherwise it finishes the activity held by
            // bannerAds. Any exception falls back to the default back behaviour.
            if(bannerAds.exitDialog!=null)
            {
                bannerAds.exitDialog.show();
                return;
            }
            bannerAds.activity.finish();
        }
        catch (Exception e)
        {
            super.onBackPressed();
        }

    }
}
