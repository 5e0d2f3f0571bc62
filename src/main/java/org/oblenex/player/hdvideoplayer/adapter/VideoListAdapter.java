/*
 * Backs a RecyclerView that shows videos as folder cards, a detailed list, or a time-grouped grid
 * with header rows, picking the layout from AppController's view-type string at create and bind
 * time. The constructor keeps the caller's list as the shown list and copies it into
 * filteredVideos, which filter() then uses as the source when it rebuilds the shown list in place.
 * Field visibility comes from loadViewTypeFlags(). Long-press starts a multi-select mode that
 * keeps a running count and total and drives the action mode supplied through setActionMode().
 * Per-item popup actions are sent to the activity or to an OptionsListener.
 */
package org.oblenex.player.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

import org.oblenex.player.hdvideoplayer.Activity.SubFolderActivity;
import org.oblenex.player.hdvideoplayer.Activity.TrimmerActivity;
import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for rows whose VideoItem has isHeader set; every other row uses
     * viewTypeItem.
     */
    final int viewTypeHeader = 1;
    final int viewTypeItem = 0;
    /**
     * True while long-press selection is active; taps then toggle item.selected instead of opening
     * the player.
     */
    public boolean selectionMode = false;
    /**
     * Running sum of item.size over the selected items, added and subtracted as items are toggled
     * and zeroed when selection ends.
     */
    public long selectedDuration = 0;
    /**
     * Number of selected items, kept in step with selectedDuration.
     */
    public int selectedCount = 0;
    protected android.support.v7.view.ActionMode actionMode;
    /**
     * Full snapshot of the items taken by resetFilter(); filter() rebuilds the shown list from it,
     * and clearSelection() walks it so hidden items are cleared too.
     */
    protected ArrayList<VideoItem> filteredVideos;
    /**
     * Visibility switches for the optional fields, set by loadViewTypeFlags() and read in
     * onBindViewHolder.
     */
    protected boolean showThumbnail = false;
    protected boolean showDuration = false;
    protected boolean showExtension = false;
    protected boolean showResolution = false;
    protected boolean showLocation = false;
    protected boolean showSize = false;
    protected boolean showDate = false;
    /**
     * Receives the convert, share, delete and property actions from the popup menu.
     */
    OptionsListener optionsListener;
    private ArrayList<VideoItem> videos;
    private android.support.v7.view.ActionMode.Callback actionModeCallback;
    private final AppCompatActivity activity;
    private final Context context;

    /**
     * The context must be an AppCompatActivity, since it is cast for starting the action mode and
     * activities for result; the list is kept by reference, not copied.
     */
    public VideoListAdapter(Context context, ArrayList<VideoItem> arrayList) {
        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.videos = arrayList;
        filteredVideos = new ArrayList<>();
        resetFilter();
        loadViewTypeFlags();
    }

    /**
     * Turns the numeric field codes from AppController into the show flags: 0 thumbnail, 1
     * duration, 2 extension, 3 resolution, 4 location, 5 size, 6 date. All flags are cleared
     * first, so a code absent from the array hides its field, and unknown codes are ignored. For
     * example, [0, 5] shows only the thumbnail and the size. If reading the codes throws, every
     * flag stays false and no refresh is posted.
     */
    public void loadViewTypeFlags() {
        try {
            showThumbnail = false;
            showDuration = false;
            showExtension = false;
            showResolution = false;
            showLocation = false;
            showSize = false;
            showDate = false;

            Integer[] flags = AppController.getVisibleFields();
            for (int i = 0; i < flags.length; i++) {
                if (flags[i].intValue() == 0) {
                    showThumbnail = true;
                } else if (flags[i].intValue() == 1) {
                    showDuration = true;
                } else if (flags[i].intValue() == 2) {
                    showExtension = true;
                } else if (flags[i].intValue() == 3) {
                    showResolution = true;
                } else if (flags[i].intValue() == 4) {
                    showLocation = true;
                } else if (flags[i].intValue() == 5) {
                    showSize = true;
                } else if (flags[i].intValue() == 6) {
                    showDate = true;
                }
            }
            // Rebinds all rows so the new visibility takes effect on views already on screen.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeHeader) {
            View view = LayoutInflater.from(context).inflate(R.layout.videolist_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view;
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                view = LayoutInflater.from(context).inflate(R.layout.video_folderview_item, parent, false);
            } else if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.video_timeview_item, parent, false);
            }
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        // Headers and items are read from the same list, so position indexes both.
        final VideoItem item = videos.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).dateHeader.setText(item.headerText);
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = ((ItemViewHolder) holder);
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                itemHolder.nameView.setText(item.bucketName);
                itemHolder.countView.setText(item.videoCount + " Videos");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubFolderActivity.class);
                        intent.putExtra("BucketID", item.bucketId);
                        intent.putExtra("BucketName", item.bucketName);
                        context.startActivity(intent);
                    }
                });
                return;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        // Toggling adjusts the counters. Deselecting the last selected item
                        // instead leaves selection mode, finishes the action mode and zeroes both
                        // counters, so they cannot go negative.
                        item.selected = !item.selected; // toggle selection

                        if (!item.selected) {
                            boolean isSelectedAny = false;

                            // Only the currently shown list is scanned, so items hidden by a
                            // filter do not keep selection mode alive.
                            for (VideoItem file : videos) {
                                if (file.selected) {
                                    isSelectedAny = true;
                                    break;
                                }
                            }

                            if (!isSelectedAny) {
                                selectionMode = false;
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                                selectedDuration = 0;
                                selectedCount = 0;
                            } else {
                                selectedDuration -= item.size;
                                selectedCount--;
                            }
                        } else {
                            selectedDuration += item.size;
                            selectedCount++;
                        }

                        if (actionMode != null) {
                            // Makes the action mode re-prepare its menu so it can reflect the new
                            // count and total.
                            actionMode.invalidate();
                        }
                        notifyItemChanged(pos);
                    } else {
                        // The player takes its own copy of this list, without header rows.
                        DemoPlayer.videoList = videos;
                        Intent intent = new Intent(context, DemoPlayer.class);
                        intent.putExtra("videoPath", item.path);
                        intent.putExtra("isStream", false);
                        context.startActivity(intent);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        if (!selectionMode) {
                            System.out.println(">>>> onLongClick adapter item::::" + pos);
                            selectionMode = true;
                            item.selected = true;
                            selectedDuration = item.size;
                            selectedCount = 1;
                            if (actionModeCallback != null) {
                                actionMode = activity.startSupportActionMode(actionModeCallback);
                            }

                            notifyItemChanged(pos);
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            });

            if (itemHolder.moreOption != null) {
                itemHolder.moreOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is built on each tap but is only shown outside selection mode.
                        PopupMenu popup = new PopupMenu(context, itemHolder.moreOption);
                        popup.setGravity(Gravity.END); // right-align
                        //inflating menu from xml resource
                        popup.inflate(R.menu.options_menu);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.op_menu_play:
                                        DemoPlayer.videoList = videos;
                                        Intent intent = new Intent(context, DemoPlayer.class);
                                        intent.putExtra("videoPath", item.path);
                                        intent.putExtra("isStream", false);
                                        context.startActivity(intent);
                                        break;
                                    case R.id.op_menu_convrtmp3:
                                        optionsListener.onConvert(item);
                                        break;
                                    case R.id.op_menu_cutvideo:
                                        Intent intent2 = new Intent(activity, TrimmerActivity.class);
                                        int videoDuration = 30;
                                        try {
                                            // item.duration holds milliseconds as text, so
                                            // "125000" gives 125 seconds for the trimmer; if the
                                            // text does not parse, the default of 30 is kept.
                                            videoDuration = (int) (Long.parseLong(item.duration) / 1000);
                                        } catch (Exception ex) {
                                        }
                                        intent2.putExtra("EXTRA_VIDEO_DURATION", videoDuration);
                                        intent2.putExtra("EXTRA_VIDEO_PATH", item.path);
                                        // Request code 100 is used to recognise the trimmer result
                                        // in the activity.
                                        activity.startActivityForResult(intent2, 100);
                                        break;
                                    case R.id.op_menu_share:
                                        item.selected = true;
                                        optionsListener.onShare();
                                        break;
                                    case R.id.op_menu_delete:
                                        item.selected = true;
                                        optionsListener.onDelete();
                                        break;
                                    case R.id.op_menu_property:
                                        item.selected = true;
                                        optionsListener.onProperty();
                                        break;
                                }
                                // Returning false reports the click as unhandled.
                                return false;
                            }
                        });
                        //displaying the popup
                        if (!selectionMode)
                            popup.show();
                    }
                });
            }

            //Selection layout is not used for list view type because selected background color is used for selection
            if (item.selected) {
                // The list layout shows selection through its background colour, and the other
                // layouts show the selectionLayout overlay instead.
                if (!AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                    itemHolder.selectionLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selection_color));
                    itemHolder.selectionLayout.setVisibility(View.GONE);
                }
            } else {
                if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                    // Recycled list rows can carry the selection colour from an earlier bind, so
                    // it is reset here.
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                itemHolder.selectionLayout.setVisibility(View.GONE);
            }


            itemHolder.nameView.setText(item.name);
            itemHolder.durationView.setText(RateUsHelper.formatDuration(item.duration));


            // Glide gets the video file path and produces the thumbnail from it.
            Glide.with(context).load(item.path).centerCrop().crossFade().into(itemHolder.thumbnail);

            if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                itemHolder.durationSecView.setText("Length " + RateUsHelper.formatDuration(item.duration));
                itemHolder.locationView.setText(item.folderPath);
                itemHolder.dateView.setText(RateUsHelper.formatValue(item.date));
                itemHolder.sizeView.setText(RateUsHelper.formatValue(item.size));

                // In list view showThumbnail switches between the real thumbnail card and the
                // placeholder image.
                if (showThumbnail) {
                    itemHolder.thumbCard.setVisibility(View.VISIBLE);
                    itemHolder.dummyImage.setVisibility(View.GONE);
                } else {
                    itemHolder.thumbCard.setVisibility(View.GONE);
                    itemHolder.dummyImage.setVisibility(View.VISIBLE);
                }

                // The separate "Length" text appears only when duration is on and the thumbnail
                // card is hidden.
                if (showDuration && !showThumbnail) {
                    itemHolder.durationSecView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.durationSecView.setVisibility(View.GONE);
                }

                if (showExtension) {
                    itemHolder.nameView.setText(item.name);
                } else {
                    // Cuts at the last dot, so "clip.final.mp4" becomes "clip.final"; a name with
                    // no dot is shown whole.
                    int dotIndex = item.name.lastIndexOf(".");
                    String fileName = dotIndex >= 0 ? item.name.substring(0, dotIndex) : item.name;
                    itemHolder.nameView.setText(fileName);
                }

                if (showResolution) {
                    itemHolder.resolutionView.setVisibility(View.VISIBLE);
                    String res = item.resolution;
                    // Keeps the text after the last "*", so "1920*1080" becomes "1080p"; with no
                    // "*", lastIndexOf gives -1 and the whole string is kept.
                    res = res.substring(res.lastIndexOf("*") + 1, res.length());
                    res = res.trim();
                    itemHolder.resolutionView.setText(res + "p");
                } else {
                    itemHolder.resolutionView.setVisibility(View.GONE);
                }

                if (showLocation) {
                    itemHolder.locationView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.locationView.setVisibility(View.GONE);
                }

                if (showDate) {
                    itemHolder.dateView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.dateView.setVisibility(View.GONE);
                }

                if (showSize) {
                    itemHolder.sizeView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.sizeView.setVisibility(View.GONE);
                }
            }

            // The time layout has no thumbnail card, so the image view itself is toggled against
            // the placeholder.
            if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
                if (showThumbnail) {
                    itemHolder.thumbnail.setVisibility(View.VISIBLE);
                    itemHolder.dummyImage.setVisibility(View.GONE);
                } else {
                    itemHolder.thumbnail.setVisibility(View.GONE);
                    itemHolder.dummyImage.setVisibility(View.VISIBLE);
                }
            }

            // Applies to the list and time layouts alike.
            if (showDuration) {
                itemHolder.lengthLayout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.lengthLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if (videos.get(position) != null && videos.get(position).isHeader) {
                return viewTypeHeader;
            }
        } catch (Exception ex) {
            return viewTypeItem;
        }
        return viewTypeItem;
    }

    @Override
    public int getItemCount() {
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be called before a long press for the action mode to start; the callback is what starts
     * it later.
     */
    public void setActionMode(android.support.v7.view.ActionMode actionMode, android.support.v7.view.ActionMode.Callback actionModeCallback) {
        this.actionMode = actionMode;
        this.actionModeCallback = actionModeCallback;
    }

    /**
     * Must run again after the full list changes, or an empty query in filter() restores the old
     * snapshot.
     */
    public void resetFilter() {
        filteredVideos.clear();
        filteredVideos.addAll(videos);
    }

    /**
     * Clears the shown list, which is the caller's list object, and refills it from the snapshot.
     * An empty query restores every row including headers. Otherwise headers are dropped and items
     * match case-insensitively on bucketName in folder view or on name in the other views. For
     * example, "Cat" matches "MyCat.mp4".
     */
    public void filter(String textQuery) {
        try {
            System.out.println("mainArray :- " + videos.size());
            System.out.println("filterArray :- " + filteredVideos.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        textQuery = textQuery.toLowerCase(Locale.getDefault());
        videos.clear();
        if (textQuery.length() == 0) {
            videos.addAll(filteredVideos);
        } else {
            for (VideoItem item : filteredVideos) {
                if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                    if (!item.isHeader) {
                        if (item.bucketName != null && item.bucketName.toLowerCase(Locale.getDefault()).contains(textQuery)) {
                            videos.add(item);
                        }
                    }
                } else {
                    if (!item.isHeader) {
                        if (item.name != null && item.name.toLowerCase(Locale.getDefault()).contains(textQuery)) {
                            videos.add(item);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // Index of the given adapter position among the non-header items
    public int getFilteredPosition(int pos) {
        int position = 0;
        int k = 0;
        try {
            int j;
            for (j = 0; j < videos.size(); j++) {
                if (!videos.get(j).isHeader) {
                    ++k;
                    if (j == pos) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
        position = k > 0 ? k - 1 : 0;
        return position;
    }

    /**
     * Clears every item's flag, not only the visible ones (filteredVideos holds them all), and
     * zeroes the counters.
     */
    protected void clearSelection() {
        selectionMode = false;
        for (int j = 0; j < filteredVideos.size(); j++) {
            filteredVideos.get(j).selected = false;
        }
        selectedDuration = 0;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity to run the popup actions that need more than this adapter.
     */
    public interface OptionsListener {

        void onDelete();

        void onConvert(VideoItem file);

        void onShare();

        void onProperty();
    }

    /**
     * Holds the header text view bound to item.headerText.
     */
    final class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView dateHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            dateHeader = ((TextView) itemView.findViewById(R.id.imagesDate));
        }
    }

    /**
     * Shared by the folder, list and time layouts, so a view whose id is not in the inflated
     * layout is null.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        AppCompatImageView dummyImage;
        CardView thumbCard;
        ImageView moreOption;
        TextView nameView, countView, durationView, durationSecView, locationView, dateView, sizeView, resolutionView;
        LinearLayout lengthLayout;
        RelativeLayout selectionLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = ((ImageView) itemView.findViewById(R.id.aspectImage));
            dummyImage = (AppCompatImageView) itemView.findViewById(R.id.dummyImage);
            thumbCard = (CardView) itemView.findViewById(R.id.img_thumb_card);
            moreOption = (ImageView) itemView.findViewById(R.id.more_option);
            selectionLayout = (RelativeLayout) itemView.findViewById(R.id.selectionLayout);

            nameView = (TextView) itemView.findViewById(R.id.txtVideoName);
            durationView = (TextView) itemView.findViewById(R.id.txtDuration);
            durationSecView = (TextView) itemView.findViewById(R.id.txtDurationSec);
            locationView = (TextView) itemView.findViewById(R.id.txtLocation);
            dateView = (TextView) itemView.findViewById(R.id.txtDate);
            sizeView = (TextView) itemView.findViewById(R.id.txtSize);
            resolutionView = (TextView) itemView.findViewById(R.id.txtResolution);

            countView = (TextView) itemView.findViewById(R.id.txtVideoCount);

            lengthLayout = (LinearLayout) itemView.findViewById(R.id.videoLengthLinear);
        }
    }
}
