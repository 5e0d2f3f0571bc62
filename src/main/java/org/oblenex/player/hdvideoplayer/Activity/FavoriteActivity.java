/*
 * Shows the favorite videos kept by AppController in a one-column list and runs actions on the
 * ones the user selects. onCreate connects a VideoAdapter to the favorites list and to the two
 * callback objects declared below. loadFavorites refills that same list from AppController and
 * switches between the list and the empty layout. Selection actions arrive through two routes, the
 * contextual action bar (actionModeCallback) and per-item adapter calls (itemListener), and both
 * act on every VideoItem in favorites whose selected flag is set. The stored view type and filter
 * are replaced while this screen is open and written back in onDestroy.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.Utils.VideoConverter;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.adapter2.VideoAdapter;
import org.oblenex.player.hdvideoplayer.loader.VideoLoader;
import org.oblenex.player.hdvideoplayer.dialog.DeleteDialog;
import org.oblenex.player.hdvideoplayer.files.FileDeleter;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public class FavoriteActivity extends AppCompatActivity {
    FileDeleter fileDeleter;
    FavoriteActivity context;
    VideoAdapter videoAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place instead of
     * reassigned. notifyDataSetChanged is enough for the adapter to see each change.
     */
    public ArrayList<VideoItem> favorites;
    private VideoConverter favoriteManager;
    /**
     * This field stays null here and only its null value is copied into the adapter in onCreate.
     * Every action handler finishes videoAdapter.actionMode, not this field.
     */
    private ActionMode actionMode = null;
    private View actionModeView;
    private Toolbar toolbar;
    /**
     * These hold the values read from AppController on entry, before this screen changes them.
     */
    private String savedSetting;
    private String savedFilter;
    private RecyclerView recyclerView;
    private VideoLoader headerAdapter;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        context = FavoriteActivity.this;
        fileDeleter = new FileDeleter();
        favoriteManager = new VideoConverter(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.favorite);
        super.setSupportActionBar(toolbar);
        // The toolbar navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        AdManager.getInstance(FavoriteActivity.this).loadBannerAd((AdView) findViewById(R.id.adView));
        // Show favorites as a list; the previous settings are restored in onDestroy.
        savedSetting = AppController.getViewType();
        // The filter is not changed here but is saved anyway, so onDestroy writes back both
        // settings together.
        savedFilter = AppController.getFilter();
        AppController.setViewType("list_viewtype");
        favorites = new ArrayList<>();
        headerAdapter = new VideoLoader(FavoriteActivity.this);
        videoAdapter = new VideoAdapter(FavoriteActivity.this, favorites);
        // The field initializers for itemListener and actionModeCallback run in the constructor
        // before onCreate, so neither value is null when it is handed over here.
        videoAdapter.listener = itemListener;
        videoAdapter.actionMode = actionMode;
        videoAdapter.actionModeCallback = actionModeCallback;
        emptyLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);
        recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);
        // A GridLayoutManager with a span count of 1 lays the items out as one column.
        GridLayoutManager layoutManager = new GridLayoutManager(FavoriteActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);
        // Pulling down simply reruns the same reload used on creation.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadFavorites();
            }
        });
        loadFavorites();
    }

    private void onNavigationClick(final View view) {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.setViewType(savedSetting);
        AppController.setFilter(savedFilter);
    }

    /**
     * This rebuilds the list synchronously from AppController.getFavorites(), so the refresh
     * spinner is switched on and off within this one call. Example: after the last favorite is
     * removed, size() is 0, the pull-to-refresh container is hidden and the empty layout is shown.
     */
    public final void loadFavorites() {
        swipeRefresh.setRefreshing(true);
        favorites.clear();
        favorites.addAll(AppController.getFavorites());
        videoAdapter.notifyDataSetChanged();
        if (favorites.size() <= 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * This is the callback for the adapter's contextual action bar. Each action collects the
     * favorites whose selected flag is set. Ending the mode calls onDestroyActionMode, which
     * clears the selection, so actions that finish the mode also drop the selection.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The custom title view is inflated once per mode and stored so onPrepareActionMode
            // can update its count.
            actionModeView = getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            // menu_unfavorite is shown explicitly here; its default visibility comes from the menu
            // resource.
            menu.findItem(R.id.menu_unfavorite).setVisible(true);
            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // This runs after creation and each time the mode is invalidated. It writes
            // videoAdapter.selectedCount into both the custom view and the subtitle; for example,
            // 3 selected items show "3".
            TextView selectedCountText = (TextView) actionModeView.findViewById(R.id.item_count);
            selectedCountText.setText(videoAdapter.selectedCount + "");
            selectedCountText.setOnClickListener(null);
            mode.setSubtitle(videoAdapter.selectedCount + "");
            return true;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Handled ids return true. Any other id falls through to return false, so other
            // handlers can process it.
            final int id = item.getItemId();
            ArrayList<File> childs;
            switch (id) {
                case R.id.menu_share:
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("video/*");

                    ArrayList<Uri> uris = new ArrayList<>();
                    for (final VideoItem item2 : favorites) {
                        if (item2.selected) {
                            File file = new File(item2.path);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            uris.add(uri);
                        }
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    context.startActivity(Intent.createChooser(shareIntent, "Share Files"));
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // after the chooser is launched.
                    if (videoAdapter.actionMode != null) {
                        videoAdapter.actionMode.finish();
                    }
                    return true;
                case R.id.menu_delete:
                    // The selected paths go to the confirm dialog. The mode is finished only in
                    // onDone, so a cancelled delete keeps the current selection.
                    final ArrayList<String> childs2 = new ArrayList<>();
                    final ArrayList<Integer> selected = new ArrayList<>();
                    for (int i = 0; i < favorites.size(); i++) {
                        if (favorites.get(i).selected) {
                            childs2.add(favorites.get(i).path);
                            selected.add(videoAdapter.getVisiblePosition(i));
                        }
                    }
                    DeleteDialog deleteDialog = new DeleteDialog(context);
                    deleteDialog.callback = new DeleteDialog.DeleteCallback() {
                        @Override
                        public final void onCancel() {
                        }

                        @Override
                        public final void onDone() {
                            // The list is reloaded from AppController rather than having rows
                            // removed locally, so it matches whatever favorites remain after the
                            // delete.
                            loadFavorites();
                            if (videoAdapter.actionMode != null) {
                                videoAdapter.actionMode.finish();
                            }
                            Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                        }
                    };
                    deleteDialog.showConfirm(childs2);
                    return true;
                // Properties does not finish the action mode, so the selection survives the
                // properties dialog.
                case R.id.menu_property:
                    childs = new ArrayList<>();
                    for (final VideoItem item2 : favorites) {
                        if (item2.selected) {
                            childs.add(new File(item2.path));
                        }
                    }
                    // With nothing selected, only a toast is shown and the mode stays open.
                    if (childs.size() > 0) {
                        fileDeleter.showProperties(context, childs, new FileDeleter.DeleteCallback() {
                            @Override
                            public final void onDone() {
                            }
                        });
                    } else {
                        Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                case R.id.menu_play:
                    // Logging is wrapped so that an exception from the analytics call does not
                    // stop playback.
                    try {
                        final CustomEvent getEvent = new CustomEvent("From Favorites Play");
                        Answers.getInstance().logCustom(getEvent);
                    } catch (Exception ignored) {
                    }

                    ArrayList<VideoItem> playlist = new ArrayList<>();
                    for (final VideoItem item2 : favorites) {
                        if (item2.selected) {
                            playlist.add(item2);
                        }
                    }
                    // The selected items become DemoPlayer's static playlist before the player
                    // starts, and the first one is passed as videoPath. Example: with items B and
                    // D selected in that list order, playback starts at B.
                    DemoPlayer.videoList = playlist;

                    if (playlist.size() > 0) {
                        final Intent intent = new Intent(context, DemoPlayer.class);
                        intent.putExtra("videoPath", playlist.get(0).path);
                        intent.putExtra("isStream", false);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                    if (videoAdapter.actionMode != null) {
                        videoAdapter.actionMode.finish();
                    }
                    return true;
                case R.id.menu_unfavorite:
                    // This local list shadows the field, which is why the loop names
                    // FavoriteActivity.this.favorites. Each selected path is removed from
                    // AppController, and then the list is reloaded once.
                    final ArrayList<VideoItem> favorites = new ArrayList<>();
                    for (final VideoItem item2 : FavoriteActivity.this.favorites) {
                        if (item2.selected) {
                            favorites.add(item2);
                            AppController.removeFavorite(item2.path);
                        }
                    }
                    loadFavorites();
                    if (videoAdapter.actionMode != null) {
                        videoAdapter.actionMode.finish();
                    }
                    return true;
            }
            return false;
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode1) {
            // This is called whenever the mode ends, including through back.
            actionMode = null;
            videoAdapter.clearSelection();
        }
    };

    /**
     * These are per-item actions raised by the adapter. Unlike the action-bar route, they also
     * clear the adapter selection themselves, which matters when no action mode is active and
     * finish() is skipped.
     */
    VideoAdapter.ActionListener itemListener = new VideoAdapter.ActionListener() {
        @Override
        public final void onDelete() {
            final ArrayList<String> childs = new ArrayList<>();
            final ArrayList<Integer> selected = new ArrayList<>();
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i).selected) {
                    childs.add(favorites.get(i).path);
                    selected.add(videoAdapter.getVisiblePosition(i));
                }
            }
            DeleteDialog deleteDialog = new DeleteDialog(context);
            deleteDialog.callback = new DeleteDialog.DeleteCallback() {
                @Override
                public final void onCancel() {
                    // Cancelling here drops the selection, whereas the action-bar delete keeps it.
                    videoAdapter.clearSelection();
                }

                @Override
                public final void onDone() {
                    loadFavorites();
                    if (videoAdapter.actionMode != null) {
                        videoAdapter.actionMode.finish();
                    }
                    // The selection is cleared even if no mode was active to clear it through
                    // onDestroyActionMode.
                    videoAdapter.clearSelection();
                    Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                }
            };
            deleteDialog.showConfirm(childs);
        }

        @Override
        public final void onShare() {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/*");

            ArrayList<Uri> uris = new ArrayList<>();
            for (final VideoItem item : favorites) {
                if (item.selected) {
                    File file = new File(item.path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    uris.add(uri);
                }
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(intent, "Share Files"));
            videoAdapter.clearSelection();
            if (videoAdapter.actionMode != null) {
                videoAdapter.actionMode.finish();
            }
        }

        @Override
        public final void onProperties() {
            final ArrayList<File> childs = new ArrayList();
            for (final VideoItem item : favorites) {
                if (item.selected) {
                    childs.add(new File(item.path));
                }
            }
            if (childs.size() > 0) {
                fileDeleter.showProperties(context, childs, new FileDeleter.DeleteCallback() {
                    @Override
                    public final void onDone() {
                        // The selection is cleared only when the properties dialog reports done.
                        videoAdapter.clearSelection();
                    }
                });
            } else {
                Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final void onUnfavorite(final int pos) {
            if (favorites.size() > 0) {
                AppController.removeFavorite(favorites.get(pos).path);
                favorites.remove(pos);
                videoAdapter.notifyDataSetChanged();
                // This repeats the empty/non-empty switch from loadFavorites because this route
                // skips the reload.
                if (favorites.size() <= 0) {
                    swipeRefresh.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void onConvertToMp3(final VideoItem videoItem) {
            // The item is handed to the VideoConverter's startConversion.
            favoriteManager.startConversion(videoItem);
        }
    };
}
