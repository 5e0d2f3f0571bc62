/*
 * Shows one folder's videos in a RecyclerView and loads them off the main thread. Loads are
 * triggered by a swipe, by resuming while AppController.needsRefresh is set, by a 101 result for
 * request 100, and by several menu choices. onCreate binds the adapter to the static videoList and
 * starts the first load only if PermissionHelper reports the permission granted; otherwise a
 * granted request with code 102 does it later. Menu choices store sort type, sort order, view type
 * and visible fields in AppController. They then either reload or refresh the list already held.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.MainActivity;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.Utils.PermissionHelper;
import org.oblenex.player.hdvideoplayer.adapter.VideoListManager;
import org.oblenex.player.hdvideoplayer.loader.VideoLoader;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

/**
 * Lists the videos of one bucket, given by the "BucketID" extra. View and sort types are shared
 * app-wide through AppController, so this screen saves them on creation and restores them in
 * onPause when it finishes, or in onDestroy when it is recreated.
 */
public class SubFolderActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    VideoListManager adapter;
    String bucketId;
    /**
     * Static, so every instance of this screen shares one list. Each onCreate replaces it with a
     * new empty list, and sortVideos may reassign it to the list that removeHeaders returns.
     */
    public static ArrayList<VideoItem> videoList;

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noVideoLayout;
    private Toolbar toolbar;
    String bucketName;
    private MenuItem searchItem;
    private VideoLoader videoLoader;
    private AdManager adManager;

    //shared pref
    String viewType, sortType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subfolder);

        //get from previous activity
        bucketId = getIntent().getStringExtra("BucketID");
        bucketName = getIntent().getStringExtra("BucketName");

        toolbar = findViewById(R.id.toolbar);
        if(bucketName != null) {
            setTitle(bucketName);
        }
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
        // screen and so lets onPause put back the stored view and sort types.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // AD
        adManager = AdManager.getInstance(this);
        adManager.showRandomAd(6);


        videoList = new ArrayList<>();

        // The previous values must be read before the view type is forced to "list_viewtype"
        // below. Reading them afterwards would make onPause restore this screen's own value
        // instead of the one the rest of the app had.
        viewType = AppController.getViewType();
        sortType = AppController.getSortType();
        AppController.setViewType("list_viewtype");

        noVideoLayout = findViewById(R.id.no_vdo_found_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2,
                R.color.swipe_color3);

        recyclerView = findViewById(R.id.videoRecyclerView);

        adManager.showPreloadAd(this, 3, false);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner the swipe shows is turned off again in loadVideos' onPostExecute.
                loadVideos(bucketId);
            }
        });


        adapter = new VideoListManager(this);
        // reloadListener is a field initializer, which runs when the object is constructed, before
        // onCreate, so it is not null here.
        adapter.emptyListener = reloadListener;
        videoLoader = new VideoLoader(this);
        PermissionHelper permissionManager = new PermissionHelper(this);
        // If the check fails, nothing is bound or loaded here; onRequestPermissionsResult calls
        // showVideos once a request with code 102 is granted.
        if(permissionManager.checkPermission()){
            showVideos(bucketId);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        if(AppController.needsRefresh){
            loadVideos(bucketId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //restore the view and sort type that were active before this screen: when it finishes (Back or up), the
        //screen below resumes next and reads them
        if (isFinishing()) {
            AppController.setViewType(viewType);
            AppController.setSortType(sortType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Not finishing (a rotation): onCreate reads the stored values again, so they are put back here too.
        if (!isFinishing()) {
            AppController.setViewType(viewType);
            AppController.setSortType(sortType);
        }
    }

    /**
     * The adapter is bound to videoList before loadVideos fills it. loadVideos refills this same
     * list object and calls adapter.refresh.
     */
    private void showVideos(String bId) {

        adapter.setup(recyclerView, videoList);
        loadVideos(bId);
    }

    /**
     * Given to the adapter as its emptyListener. searchItem is only set in onCreateOptionsMenu, so
     * onCollapse depends on the menu having been created first.
     */
    MainActivity.EmptyListener reloadListener = new MainActivity.EmptyListener() {
        @Override
        public void onCollapse() {
            searchItem.collapseActionView();
            loadVideos(bucketId);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........"+requestCode+"::"+resultCode);
        if (requestCode == 3) {
            // result of the storage access request: keep a persistable permission for the picked uri
            String savedUri = AppController.getTreeUri();
            Uri uri = null;
            Uri previousUri = savedUri != null ? Uri.parse(savedUri) : null;
            // When the picker returns RESULT_OK with a uri, that uri becomes the stored tree uri
            // and its grants are made persistable. On any other result uri stays null, so the
            // branch below changes nothing and the earlier stored value remains.
            if (resultCode == RESULT_OK) {
                uri = data.getData();
                if(uri != null) {
                    AppController.setTreeUri(uri.toString());
                }
            }

            if(resultCode != RESULT_OK) {
                if (uri != null) {
                    AppController.setTreeUri(previousUri.toString());
                }
            } else {
                int takeFlags = data.getFlags();
                // Every flag bit except read and write grant is masked off, because
                // takePersistableUriPermission accepts only those two.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // takePersistableUriPermission exists only from API 19 (KITKAT) on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                }
            }


        } else if(resultCode == 101 && requestCode == 100){
            loadVideos(bucketId);
            adManager.showPreloadAd(this, 3, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 102) {
            // grantResults is empty when the request is interrupted, so the length is checked
            // before reading the first entry.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVideos(bucketId);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        SubMenu menuView = menu.findItem(R.id.viewAs).getSubMenu();

        //hide folder view for use sub folder view
        menuView.findItem(R.id.folderView).setVisible(false);

        // At most one view item gets checked. A stored view type other than these three names
        // leaves them all unchecked, and onCreate has already set list_viewtype, so fileView is
        // checked unless a menu choice changed it.
        if(AppController.getViewType().equalsIgnoreCase("time_viewtype"))
            menuView.findItem(R.id.timeView).setChecked(true);
        else if(AppController.getViewType().equalsIgnoreCase("folder_viewtype"))
            menuView.findItem(R.id.folderView).setChecked(true);
        else if(AppController.getViewType().equalsIgnoreCase("list_viewtype"))
            menuView.findItem(R.id.fileView).setChecked(true);


        SubMenu subMenu = menu.findItem(R.id.sortAs).getSubMenu();

        if(AppController.getSortType().equalsIgnoreCase("sort_name"))
            subMenu.findItem(R.id.sortName).setChecked(true);
        else if(AppController.getSortType().equalsIgnoreCase("sort_date"))
            subMenu.findItem(R.id.sortDate).setChecked(true);
        else if(AppController.getSortType().equalsIgnoreCase("sort_size"))
            subMenu.findItem(R.id.sortSize).setChecked(true);

        // The reverse-order checkbox mirrors the stored flag rather than the sort type.
        subMenu.findItem(R.id.sortOrder).setChecked(AppController.isSortReversed());

        searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The query is lowercased before filtering, for example "Beach" becomes "beach".
                // While the inner adapter is null, typing filters nothing.
                if (adapter.adapter != null) {
                    adapter.adapter.filter(newText.toLowerCase());
                }

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // searchItem is assigned in onCreateOptionsMenu, which runs before any item can be chosen.
        // Every choice collapses the search view first.
        searchItem.collapseActionView();
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                loadVideos(bucketId);
                return true;
            case R.id.sortName:
                item.setChecked(true);
                AppController.setSortType("sort_name");
                // Sort choices only refresh the list already loaded through sortVideos, whereas
                // view choices below go back to loadVideos.
                sortVideos();
                return true;
            case R.id.sortDate:
                item.setChecked(true);
                AppController.setSortType("sort_date");
                sortVideos();
                return true;
            case R.id.sortSize:
                item.setChecked(true);
                AppController.setSortType("sort_size");
                sortVideos();
                return true;
            case R.id.sortOrder:
                // The checkbox is set from the flag before the flag is toggled, so both end up
                // equal: a stored false gives a checked box, then a stored true.
                item.setChecked(!AppController.isSortReversed());
                AppController.setSortReversed(!AppController.isSortReversed());
                sortVideos();
                return true;
            case R.id.timeView:
                item.setChecked(true);
                AppController.setViewType("time_viewtype");
                loadVideos(bucketId);
                return true;
            case R.id.fileView:
                item.setChecked(true);
                AppController.setViewType("list_viewtype");
                loadVideos(bucketId);
                return true;
            case R.id.folderView:
                item.setChecked(true);
                AppController.setViewType("folder_viewtype");
                loadVideos(bucketId);
                return true;
            case android.R.id.home:
                finish();
                return true;
            case R.id.fieldMenu:
                // Starts empty, so the dialog opens with nothing ticked when no visible fields are
                // stored.
                Integer[] selectedItems = {};
                Integer[] selectedFields = AppController.getVisibleFields();
                if (selectedFields != null) {
                    selectedItems = selectedFields;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                // autoDismiss(false) keeps the dialog open while boxes are ticked; the positive
                // and negative callbacks dismiss it explicitly.
                builder.autoDismiss(false);
                // alwaysCallMultiChoiceCallback makes onSelection run on every tick, so each
                // change is stored and the field flags are reloaded at once rather than on OK.
                builder.title(R.string.fields).items(getResources().getStringArray(R.array.fields)).alwaysCallMultiChoiceCallback().itemsCallbackMultiChoice(
                        selectedItems,
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                AppController.setVisibleFields(which);
                                if(adapter != null) {
                                    adapter.adapter.loadViewTypeFlags();
                                }
                                return false;
                            }
                        }
                ).positiveText(R.string.ok).negativeText("Cancel");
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
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadVideos(String s) {
        // The anonymous task captures s, the folder id. onPreExecute and onPostExecute run on the
        // main thread and doInBackground runs on a worker, so only loadItems runs off the UI.
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                swipeRefresh.setRefreshing(true);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return videoLoader.refreshListener.loadItems(s, false);
            }

            @Override
            protected void onPostExecute(Object o) {
                ArrayList objs = (ArrayList) o;
                super.onPostExecute(objs);
                // The same list object is cleared and refilled, so the adapter keeps working on
                // the reference it was given in setup.
                videoList.clear();
                videoList.addAll(objs);
                // The adapter is refreshed in both cases; an empty result also shows the no-video
                // layout.
                adapter.refresh(videoList);
                if (videoList.size() > 0) {
                    noVideoLayout.setVisibility(View.GONE);
                } else {
                    noVideoLayout.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setRefreshing(false);
            }
        }.execute(new Void[0]);
    }

    private void sortVideos() {
        // No reload happens: videoList is replaced by whatever removeHeaders returns, and that
        // list is handed to refresh.
        videoList = VideoListManager.removeHeaders(videoList);
        adapter.refresh(videoList);
    }

}
