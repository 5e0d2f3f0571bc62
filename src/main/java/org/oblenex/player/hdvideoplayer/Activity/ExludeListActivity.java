/*
 * Lists video folders for the manage-scan-list screen. onCreate saves the two view types held by
 * AppController, switches the main one to "folder_viewtype", binds an ExcludeAdapter to the static
 * excludedFolders list, and calls loadFolders. onDestroy writes both saved values back.
 * loadFolders fetches folders on a background thread only when permissionHelper.checkPermission()
 * passes. A later permission result with request code 102 and a grant runs it again.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Utils.PermissionHelper;
import org.oblenex.player.hdvideoplayer.adapter2.ExcludeAdapter;
import org.oblenex.player.hdvideoplayer.loader.VideoLoader;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public class ExludeListActivity extends AppCompatActivity {

    /**
     * Static list that the adapter is given by reference. loadFolders refills this same object in
     * place, so notifyDataSetChanged shows the new contents.
     */
    public static ArrayList<VideoItem> excludedFolders;
    private PermissionHelper permissionHelper;
    private String primaryPath;
    private String secondaryPath;
    private RecyclerView recyclerView;
    private VideoLoader folderRepository;
    private Toolbar toolbar;
    private ExcludeAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_excludelist);
        this.permissionHelper = new PermissionHelper(this);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setTitle(R.string.action_managescanlist);
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(view -> this.navigateBack(view));
        // Both current view types are saved before the change below, so onDestroy can restore
        // them.
        this.primaryPath = AppController.getViewType();
        this.secondaryPath = AppController.getSecondaryViewType();
        AppController.setViewType("folder_viewtype");
        // Recreated on each onCreate before the adapter is built, so the adapter holds this
        // instance.
        ExludeListActivity.excludedFolders = new ArrayList<VideoItem>();
        this.folderRepository = new VideoLoader(this);
        this.adapter = new ExcludeAdapter(this, ExludeListActivity.excludedFolders);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.excludeRecyclerView);
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.loadFolders("");
    }

    private void navigateBack(final View view) {
        this.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.setViewType(this.primaryPath);
        AppController.setSecondaryViewType(this.secondaryPath);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 102 when the first result is 0, the value of
        // PackageManager.PERMISSION_GRANTED.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == 0) {
            this.loadFolders("");
        }
    }

    private void loadFolders(final String folderPath) {
        if (this.permissionHelper.checkPermission()) {
            new AsyncTask() {
                @Override
                protected void onPostExecute(final Object o) {
                    final ArrayList<VideoItem> result = (ArrayList<VideoItem>) o;
                    super.onPostExecute(result);
                    // Runs on the UI thread. The list is always cleared and refilled, but it is
                    // sorted and the adapter notified only when the result is non-empty.
                    ExludeListActivity.excludedFolders.clear();
                    ExludeListActivity.excludedFolders.addAll(result);
                    if (ExludeListActivity.excludedFolders.size() > 0) {
                        Collections.sort(ExludeListActivity.excludedFolders, (c1, c2) -> compareByName(c1, c2));
                        try {
                            if (ExludeListActivity.this.adapter != null) {
                                ExludeListActivity.this.adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                // Case-insensitive order by bucketName; for example, "camera" sorts before
                // "Movies". If either name is null, the pair compares as equal.
                private int compareByName(final VideoItem c1, final VideoItem c2) {
                    if (c1.bucketName != null && c2.bucketName != null) {
                        return c1.bucketName.toLowerCase().compareTo(c2.bucketName.toLowerCase());
                    }
                    return 0;
                }

                @Override
                protected Object doInBackground(final Object[] params) {
                    // Runs off the UI thread. folderPath and true go straight to the loader's
                    // refreshListener, and the returned object is cast to ArrayList<VideoItem> in
                    // onPostExecute.
                    return ExludeListActivity.this.folderRepository.refreshListener.loadItems(folderPath, true);
                }
            }.execute(new Void[0]);
        }
    }
}
