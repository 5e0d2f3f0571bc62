/*
 * Keeps a list of video items shown in a RecyclerView sorted and grouped according to the view and
 * sort settings read from AppController, and runs the actions a user can apply to the selected
 * items. The shared videos list is sorted in place, and in the time view it gets header rows
 * inserted, one per date or first letter. The grid layout then gives those header rows the full
 * width. Play, delete, share and properties work on every item whose selected flag is set, and are
 * reached either from the contextual action mode or from the adapter's option callbacks. Each
 * delete removes the same positions from both videos and adapter.filteredVideos. setup must run
 * before refresh, because refresh uses the RecyclerView and adapter that setup stores.
 */
package org.oblenex.player.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.MainActivity;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.Utils.VideoConverter;
import org.oblenex.player.hdvideoplayer.dialog.DeleteDialog;
import org.oblenex.player.hdvideoplayer.files.FileDeleter;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public final class VideoListManager {

    /**
     * Called to collapse the list after a delete while the shown list is a filtered subset; while
     * it is null, deletes always edit the lists in place.
     */
    public MainActivity.EmptyListener emptyListener;
    public VideoListAdapter adapter;
    /**
     * The list shared with the adapter; sorting and header insertion change this same object
     * rather than building a copy.
     */
    ArrayList<VideoItem> videos;
    /**
     * Set when the action mode is created and read when it is prepared, to show the selection
     * count.
     */
    View actionModeView;
    /**
     * Handed to the adapter in setup and reset to null when the action mode is destroyed.
     */
    public ActionMode actionMode;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The custom view is kept in a field so onPrepareActionMode can find the count label;
            // preparing before creating would leave it null.
            actionModeView = activity.getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            TextView countText = (TextView) actionModeView.findViewById(R.id.item_count);
            // The count is shown in the custom view and again as the subtitle, both taken from the
            // adapter's selectedCount.
            countText.setText("" + adapter.selectedCount);
            countText.setOnClickListener(null);
            mode.setSubtitle("" + VideoListManager.this.adapter.selectedCount);
            return true;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                default:
                    return false;
                // Collects the selected items in list order and hands them to the player as a
                // static playlist, then starts the player on the first one.
                case R.id.menu_play:
                    ArrayList<VideoItem> selVideo = new ArrayList<VideoItem>();
                    for (VideoItem video : videos) {
                        if (video.selected) {
                            selVideo.add(video);
                        }
                    }
                    DemoPlayer.videoList = selVideo;
                    if (selVideo.size() > 0) {
                        Intent intent = new Intent(context, DemoPlayer.class);
                        intent.putExtra("videoPath", selVideo.get(0).path);
                        intent.putExtra("isStream", false);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                    // Finishing the mode runs onDestroyActionMode, which clears the selection, so
                    // every branch that finishes here also deselects.
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    return true;

                // Builds the selected paths for the confirmation dialog; the list rows are only
                // removed in onDone, after the dialog reports that the delete finished.
                case R.id.menu_delete:
                    ArrayList<String> paths = new ArrayList<>();
                    ArrayList<Integer> indices = new ArrayList<>();
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).selected) {
                            paths.add(videos.get(i).path);
                            indices.add(adapter.getFilteredPosition(i));
                        }
                    }
                    DeleteDialog deleteDialog = new DeleteDialog(activity);
                    deleteDialog.callback = new DeleteDialog.DeleteCallback() {
                        // Cancelling leaves the items selected and the action mode open.
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDone() {
                            // Sizes differ when a filter hides some items, so positions in videos
                            // and filteredVideos do not match; with a listener set, the list is
                            // collapsed instead of removing rows by index.
                            if (videos.size() != adapter.filteredVideos.size() && emptyListener != null) {
                                emptyListener.onCollapse();
                            } else {
                                // Walks from the end so that removing index i does not shift any
                                // index still to be visited.
                                for (int i = videos.size() - 1; i >= 0; i--) {
                                    if (videos.get(i).selected) {
                                        videos.remove(i);
                                        // Assumes position i names the same item in both lists,
                                        // which holds when they have equal size.
                                        adapter.filteredVideos.remove(i);
                                        adapter.notifyItemRemoved(i);
                                    }
                                }
                                if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                                    // drop headers that no longer have any item below them
                                    int lastVal = videos.size();
                                    // lastVal is the index of the next header below, or the list
                                    // size at the start, so a header directly above another header
                                    // or at the end has no items. For [H1, A, H2]: H2 has lastVal
                                    // 3 = 2+1 and is removed; H1 has lastVal 2, not 1, and stays.
                                    for (int i = videos.size() - 1; i >= 0; i--) {
                                        if (videos.get(i).isHeader) {
                                            int nextVal = i;
                                            if (lastVal == nextVal + 1) {
                                                videos.remove(i);
                                                adapter.filteredVideos.remove(i);
                                                adapter.notifyItemRemoved(i);
                                            }
                                            lastVal = nextVal;
                                        }
                                    }
                                }
                            }
                            if (adapter.actionMode != null) {
                                adapter.actionMode.finish();
                            }
                            Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                            // The value 4 is kept as the ad type when getAdInterval throws.
                            int count = 4;
                            try {
                                count = AppController.getAdInterval();
                            } catch (Exception ex) {
                                // keep the default ad type
                            }
                            adManager.showPreloadAd(context, count, true);
                        }
                    };
                    deleteDialog.showConfirm(paths);
                    return true;

                // Shares all selected files at once; any exception while building or starting the
                // chooser only shows a toast, and the mode is finished either way.
                case R.id.menu_share:
                    try {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent
                                .setType("video/*");
                        ArrayList<Uri> files = new ArrayList<>();
                        for (VideoItem vidItem : videos) {
                            if (vidItem.selected) {
                                File file = new File(vidItem.path);
                                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                        FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file) :
                                        Uri.fromFile(file);
                                files.add(uri);
                            }
                        }
                        sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share Files"));
                    } catch (Exception ex) {
                        Toast.makeText(context, "Can't share video.Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }
                    return true;

                case R.id.menu_unlock:
                    return true;
                case R.id.menu_lock:
                    return true;
                // Opens a properties view for the selected files; the callback here does nothing,
                // so the selection stays until the mode ends.
                case R.id.menu_property:
                    ArrayList<File> selectedFiles = new ArrayList<>();
                    for (VideoItem vidItem : videos) {
                        if (vidItem.selected) {
                            selectedFiles.add(new File(vidItem.path));
                        }
                    }
                    if (selectedFiles.size() > 0) {
                        fileDeleter.showProperties(context, selectedFiles, new FileDeleter.DeleteCallback() {
                            @Override
                            public void onDone() {
                            }
                        });
                    } else {
                        Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
                    }
                    return true;
            }
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            // Runs for every finish() call and for a user dismissing the mode, so selection is
            // cleared on all exits.
            actionMode = null;
            adapter.clearSelection();
        }
    };
    final Context context;
    final AppCompatActivity activity;
    private final FileDeleter fileDeleter;
    final VideoConverter videoHelper;
    final AdManager adManager;
    /**
     * Handles the item options raised by the adapter. Unlike the action-mode handlers, these clear
     * the selection themselves: on cancel, after a delete, after sharing and when the properties
     * view is done.
     */
    VideoListAdapter.OptionsListener adapterCallback = new VideoListAdapter.OptionsListener() {
        @Override
        public void onDelete() {
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<Integer> indices = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).selected) {
                    paths.add(videos.get(i).path);
                    indices.add(adapter.getFilteredPosition(i));
                }
            }
            DeleteDialog deleteDialog = new DeleteDialog(activity);
            deleteDialog.callback = new DeleteDialog.DeleteCallback() {
                @Override
                public void onCancel() {
                    adapter.clearSelection();
                }

                @Override
                public void onDone() {

                    // Same filtered-list check and in-place removal as the action-mode delete,
                    // including dropping time-view headers that are left with no items.
                    if (videos.size() != adapter.filteredVideos.size() && emptyListener != null) {
                        emptyListener.onCollapse();
                    } else {
                        for (int i = videos.size() - 1; i >= 0; i--) {
                            if (videos.get(i).selected) {
                                videos.remove(i);
                                adapter.filteredVideos.remove(i);
                                adapter.notifyItemRemoved(i);
                            }
                        }
                        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                            // drop headers that no longer have any item below them
                            int lastVal = videos.size();
                            for (int i = videos.size() - 1; i >= 0; i--) {
                                if (videos.get(i).isHeader) {
                                    int nextVal = i;
                                    if (lastVal == nextVal + 1) {
                                        videos.remove(i);
                                        adapter.filteredVideos.remove(i);
                                        adapter.notifyItemRemoved(i);
                                    }
                                    lastVal = nextVal;
                                }
                            }

                        }
                    }
                    if (adapter.actionMode != null) {
                        adapter.actionMode.finish();
                    }

                    // Clears explicitly because this path may run with no action mode open, where
                    // finish() would not run onDestroyActionMode.
                    adapter.clearSelection();
                    Toast.makeText(context, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
                    // Kept when getAdInterval throws; the ad is then shown with this value.
                    int count = 4;
                    try {
                        count = AppController.getAdInterval();
                    } catch (Exception ex) {
                        // keep the default ad type
                    }
                    adManager.showPreloadAd(context, count, true);
                }
            };
            deleteDialog.showConfirm(paths);
        }

        @Override
        public void onConvert(VideoItem item) {
            // Conversion is handed to the VideoConverter, which was built for the same activity.
            videoHelper.startConversion(item);
        }

        @Override
        public void onShare() {
            try {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

                sharingIntent
                        .setType("video/*");
                ArrayList<Uri> files = new ArrayList<>();
                for (VideoItem vidItem : videos) {
                    if (vidItem.selected) {
                        File file = new File(vidItem.path);
                        // Same rule as the action-mode share: a FileProvider content URI from
                        // Android N on, a file URI before.
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file) :
                                Uri.fromFile(file);
                        files.add(uri);
                    }
                }

                sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                context.startActivity(Intent.createChooser(sharingIntent, "Share Files"));
            } catch (Exception ex) {
                Toast.makeText(context, "Can't share video.Please try again later.", Toast.LENGTH_SHORT).show();
            }

            adapter.clearSelection();
            if (adapter.actionMode != null) {
                adapter.actionMode.finish();
            }
        }

        @Override
        public void onProperty() {
            ArrayList<File> selectedFiles = new ArrayList<>();
            for (VideoItem vidItem : videos) {
                if (vidItem.selected) {
                    selectedFiles.add(new File(vidItem.path));
                }
            }
            if (selectedFiles.size() > 0) {
                fileDeleter.showProperties(context, selectedFiles, new FileDeleter.DeleteCallback() {
                    @Override
                    public void onDone() {
                        adapter.clearSelection();
                    }
                });
            } else {
                Toast.makeText(context, "Please select file", Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * The context must be an AppCompatActivity, because it is cast below and a different Context
     * throws ClassCastException.
     */
    public VideoListManager(Context context) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        fileDeleter = new FileDeleter();
        videoHelper = new VideoConverter(activity);
        adManager = AdManager.getInstance(activity);
    }

    /**
     * The RecyclerView must be stored before configureLayout uses it, and the adapter must exist
     * before refresh calls it.
     */
    public final void setup(RecyclerView recyclerView, ArrayList<VideoItem> videos) {
        this.recyclerView = recyclerView;
        // videos is still unset here on a first setup, so the span lookup falls back to width 1
        // through its catch until the list is assigned.
        configureLayout();
        this.videos = videos;
        adapter = new VideoListAdapter(context, this.videos);
        adapter.optionsListener = adapterCallback;
        adapter.setActionMode(actionMode, actionModeCallback);
        refresh(this.videos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Re-sorts and re-groups the given list, rebuilds the layout for the current view type and
     * resets the adapter's filter and view-type flags.
     */
    public final void refresh(ArrayList<VideoItem> videos) {
        this.videos = sortVideos(videos);
        configureLayout();
        // Clears recycled views because the same positions may now need a header or item layout,
        // or a different column count.
        recyclerView.getRecycledViewPool().clear();
       adapter.notifyDataSetChanged();
        adapter.resetFilter();
        adapter.loadViewTypeFlags();
    }

    private void configureLayout() {
        // headers span the full row in the time view
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            // Width 3 fills the whole row of the 3-column time grid; positions past the end, or
            // any exception such as a null list, get a single cell.
            @Override
            public int getSpanSize(int position) {
                try {
                    if (position < videos.size()) {
                        if (videos.get(position).isHeader) {
                            return 3;
                        }
                    }
                    return 1;
                }catch (Exception ex){
                    return 1;
                }
            }
        };

        // Only the time view is a 3-column grid with full-width headers; every other view type is
        // a single column.
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(spanSizeLookup);
        } else {
            layoutManager = new GridLayoutManager(context, 1);
        }

        recyclerView.setLayoutManager(layoutManager);
        // adapter is null on the first call from setup, so the notify is skipped there.
        recyclerView.setAdapter(adapter);
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects the list already sorted by date. Inserts a header before each run of items whose
     * formatted dates match, and copies that date text into each item of the run. Example: A(d1),
     * B(d1), C(d2) becomes H(d1), A, B, then at i=3 C differs, H(d2) is inserted at 3, and at i=4
     * C matches and gets headerText d2.
     */
    private static ArrayList<VideoItem> addDateHeaders(ArrayList<VideoItem> videos) {
        if (videos != null && videos.size() != 0) {
            if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                Date date = videos.get(0).date;
                String dateString = RateUsHelper.formatDate(date);
                VideoItem headerItem = new VideoItem();
                headerItem.isHeader = true;
                headerItem.headerText = dateString;
                videos.add(0, headerItem);
                for (int i = 0; i < videos.size(); i++) {
                    // Items with a null date get no header and keep their headerText.
                    if (!videos.get(i).isHeader && videos.get(i).date != null) {
                        Date d = videos.get(i).date;
                        String ds = RateUsHelper.formatDate(d);
                        if (!dateString.equalsIgnoreCase(ds)) {
                            VideoItem dateItem = new VideoItem();
                            dateItem.isHeader = true;
                            dateItem.headerText = ds;
                            // Inserting at i pushes the current item to i+1, where the next pass
                            // finds it equal to the new dateString.
                            videos.add(i, dateItem);
                            dateString = ds;
                        } else {
                            videos.get(i).headerText = dateString;
                        }
                    }
                }
            }
        }
        return videos;
    }

    /**
     * Same grouping as addDateHeaders, keyed on the first character of the name. The comparison
     * ignores case, so "a" and "A" share one header, written as the first item of the run spells
     * it. An empty or null name throws here, and this method does not catch it.
     */
    private static ArrayList<VideoItem> addNameHeaders(ArrayList<VideoItem> videos) {
        if (videos != null && videos.size() != 0) {
            if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                String letter = String.valueOf(videos.get(0).name.charAt(0));
                VideoItem headerItem = new VideoItem();
                headerItem.isHeader = true;
                headerItem.headerText = letter;
                videos.add(0, headerItem);
                for (int i = 0; i < videos.size(); i++) {
                    if (!videos.get(i).isHeader) {
                        String itemLetter = String.valueOf(videos.get(i).name.charAt(0));
                        if (itemLetter != null) {
                            if (!letter.equalsIgnoreCase(itemLetter)) {
                                VideoItem letterHeader = new VideoItem();
                                letterHeader.isHeader = true;
                                letterHeader.headerText = itemLetter;
                                videos.add(i, letterHeader);
                                letter = itemLetter;
                            } else {
                                videos.get(i).headerText = letter;
                            }
                        }

                    }
                }
            }
        }

        return videos;
    }

    /**
     * Strips header rows and also any item whose date is null, returning the same list.
     */
    public static ArrayList<VideoItem> removeHeaders(ArrayList<VideoItem> videos) {
        if (videos != null && videos.size() != 0) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).isHeader || videos.get(i).date == null) {
                    // Stepping i back after a removal rechecks the element that moved into
                    // position i.
                    videos.remove(i--);
                }
            }
        }
        return videos;
    }

    /**
     * Headers are added only in the time view and only for date or name sorting; any other sort
     * type leaves the list without headers.
     */
    private ArrayList<VideoItem> sortVideos(ArrayList<VideoItem> videos) {
        this.videos = sortByOption(videos);
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
                this.videos = addDateHeaders(this.videos);
            } else if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
                this.videos = addNameHeaders(this.videos);
            }
        }
        // Returns the argument, which is the same object as this.videos because every step works
        // in place.
        return videos;
    }

    /**
     * Sorts ascending by the chosen key, then reverses for the reversed setting; any sort type
     * other than name, date or size leaves the order as it was.
     */
    private static ArrayList<VideoItem> sortByOption(ArrayList<VideoItem> videos) {
        try {
            if (AppController.getSortType().equalsIgnoreCase("sort_name")) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    Collections.sort(videos, (videoItem1, videoItem2) -> {
                        // In the folder view, name sorting compares bucket names; a null on either
                        // side compares as equal.
                        if (videoItem1.bucketName == null || videoItem2.bucketName == null) {
                            return 0;
                        } else {
                            return videoItem1.bucketName.toLowerCase().compareTo(videoItem2.bucketName.toLowerCase());
                        }
                    });
                } else {
                    Collections.sort(videos, (videoItem1, videoItem2) -> {
                        if (videoItem1.name == null || videoItem2.name == null) {
                            return 0;
                        } else {
                            return videoItem1.name.toLowerCase().compareTo(videoItem2.name.toLowerCase());
                        }
                    });
                }
            } else if (AppController.getSortType().equalsIgnoreCase("sort_date")) {
                // A null date compares as equal to any other date.
                Collections.sort(videos, (videoItem1, videoItem2) -> {
                    Date a = videoItem1.date;
                    Date b = videoItem2.date;
                    if (a == null || b == null) {
                        return 0;
                    } else {
                        return a.compareTo(b);
                    }
                });
            } else if (AppController.getSortType().equalsIgnoreCase("sort_size")) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    // In the folder view, size sorting orders by the number of videos in each
                    // folder, not by bytes.
                    Collections.sort(videos, (videoItem1, videoItem2) -> {
                        return Integer.compare(videoItem1.videoCount, videoItem2.videoCount);
                    });
                } else {
                    Collections.sort(videos, (videoItem1, videoItem2) -> {
                        long a = videoItem1.size;
                        long b = videoItem2.size;
                        if (a < b) {
                            return -1;
                        } else if (a == b) {
                            return 0;
                        } else {
                            return 1;
                        }
                    });
                }
            }

            // Reversing after the ascending sort gives descending order for every key.
            if (AppController.isSortReversed()) {
                Collections.reverse(videos);
            }
        } catch (Exception ex) {
            // leave the list as it is
        }
        return videos;
    }
}
