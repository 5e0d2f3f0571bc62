/*
 * Binds video rows for a favourites list, with a tap to play, a long press that enters
 * multi-select, and a popup menu of per-video actions. The constructor reads AppController's
 * visible-field codes once into show flags, and onBindViewHolder combines them with the current
 * view type, list or time, to choose which views appear. Selection state lives in each item's
 * selected field plus the adapter's selectionMode, selectedDuration and selectedCount, which the
 * click handlers keep in step and the action mode reads after invalidate. Menu actions other than
 * play and trim go to an ActionListener that the host must set.
 */
package org.oblenex.player.hdvideoplayer.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.Activity.TrimmerActivity;
import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * While true, taps toggle selection instead of playing, and the popup menu is not shown.
     */
    public boolean selectionMode = false;
    /**
     * Holds the sum of the size values of the selected items, kept alongside selectedCount.
     */
    public long selectedDuration = 0;
    public int selectedCount = 0;
    protected boolean showThumbnail = false;
    protected boolean showDuration = false;
    protected boolean showExtension = false;
    protected boolean showResolution = false;
    protected boolean showName = false;
    protected boolean showLocation = false;
    protected boolean showSize = false;
    protected boolean showDate = false;
    public android.support.v7.view.ActionMode actionMode;
    public android.support.v7.view.ActionMode.Callback actionModeCallback;
    /**
     * Must be set before delete, share, convert, unfavorite or properties is chosen, because it is
     * called without a null check.
     */
    public ActionListener listener;
    private final Context context;
    private final AppCompatActivity activity;

    private ArrayList<VideoItem> videos;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        // The context must be an AppCompatActivity; it is used to start the action mode and to
        // start the trimmer for a result.
        this.activity = (AppCompatActivity) context;
        this.videos = videos;

        showThumbnail = false;
        showDuration = false;
        showExtension = false;
        showResolution = false;
        showName = false;
        showLocation = false;
        showSize = false;
        showDate = false;
        // Each code turns on one flag: 0 thumbnail, 1 duration, 2 extension, 3 resolution, 4
        // location, 5 size, 6 date; for example {0, 1, 5} shows thumbnail, duration and size, and
        // any other code is ignored. The flags are read only here, so a later settings change
        // needs a new adapter.
        Integer[] videoViewOptions = AppController.getVisibleFields();
        for (int i = 0; i < videoViewOptions.length; i++) {
            if (videoViewOptions[i] == 0) {
                showThumbnail = true;
            } else if (videoViewOptions[i] == 1) {
                showDuration = true;
            } else if (videoViewOptions[i] == 2) {
                showExtension = true;
            } else if (videoViewOptions[i] == 3) {
                showResolution = true;
            } else if (videoViewOptions[i] == 4) {
                showLocation = true;
            } else if (videoViewOptions[i] == 5) {
                showSize = true;
            } else if (videoViewOptions[i] == 6) {
                showDate = true;
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_filesview_item, viewGroup, false);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final VideoViewHolder vh = (VideoViewHolder) holder;
        final VideoItem item = videos.get(position);
        // Listeners are set on every bind and capture this item and the bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectionMode) {
                    item.selected = !item.selected;
                    if (item.selected) {
                        selectedDuration += item.size;
                        selectedCount++;
                    } else {
                        // The item was already flipped, so this scan only finds other selected
                        // items; if none remain, selection mode ends instead of decrementing. For
                        // example, with two selected, unselecting one leaves a count of 1, while
                        // unselecting the last resets both totals to 0 and finishes the action
                        // mode.
                        boolean allUnselected = true;
                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).selected) {
                                allUnselected = false;
                                break;
                            }
                        }
                        if (!allUnselected) {
                            selectedDuration -= item.size;
                            selectedCount--;
                        } else {
                            selectionMode = false;
                            if (actionMode != null)
                                actionMode.finish();
                            selectedDuration = 0;
                            selectedCount = 0;
                        }
                    }
                    // Invalidating makes the action mode prepare its menu again, so it can show
                    // the new count and total.
                    if (actionMode != null)
                        actionMode.invalidate();
                    notifyItemChanged(position);
                } else {
                    try {
                        // Analytics failures are swallowed so that playback still starts.
                        Answers.getInstance().logCustom(new CustomEvent("From Favorites Play"));
                    } catch (Exception e) {
                    }
                    // The player takes its own copy of this adapter's list.
                    DemoPlayer.videoList = videos;
                    // The player receives the file path and isStream false as extras.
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
                    // Only a long press outside selection mode starts it, with this item as the
                    // first and only selected one; in selection mode a long press does nothing.
                    if (!selectionMode) {
                        System.out.println(">>>> onLongClick adapter item::::" + position);
                        selectionMode = true;
                        item.selected = true;
                        selectedDuration = item.size;
                        selectedCount = 1;
                        // Without a callback, selection mode still starts but no action mode bar
                        // appears.
                        if (actionModeCallback != null)
                            actionMode = activity.startSupportActionMode(actionModeCallback);
                        notifyItemChanged(position);
                    }
                } catch (Exception ignored) {
                }
                // Returning true consumes the press, so the click listener does not also toggle
                // the item.
                return true;
            }
        });
        vh.moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, vh.moreOption);
                popup.setGravity(8388613);
                popup.inflate(R.menu.options_menu);
                // The unfavorite entry is made visible for every video in this adapter.
                popup.getMenu().findItem(R.id.op_menu_unfavorite).setVisible(true);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.op_menu_delete:
                                // Delete, share and properties pass no item to the listener; the
                                // item is only flagged selected before the call.
                                item.selected = true;
                                listener.onDelete();
                                break;
                            case R.id.op_menu_share:
                                item.selected = true;
                                listener.onShare();
                                break;
                            case R.id.op_menu_cutvideo:
                                Intent intent = new Intent(activity, TrimmerActivity.class);
                                // The trimmer gets the duration in whole seconds, so "90500" ms
                                // gives 90, and it replies to the activity under request code 100.
                                intent.putExtra("EXTRA_VIDEO_DURATION", (int) (Long.parseLong(item.duration) / 1000));
                                intent.putExtra("EXTRA_VIDEO_PATH", item.path);
                                activity.startActivityForResult(intent, 100);
                                break;
                            case R.id.op_menu_convrtmp3:
                                listener.onConvertToMp3(item);
                                break;
                            case R.id.op_menu_unfavorite:
                                // Passes the position captured at bind time.
                                listener.onUnfavorite(position);
                                break;
                            case R.id.op_menu_play:
                                try {
                                    Answers.getInstance().logCustom(new CustomEvent("From Favorites Play"));
                                } catch (Exception e) {
                                }
                                DemoPlayer.videoList = videos;
                                Intent intentff = new Intent(context, DemoPlayer.class);
                                intentff.putExtra("videoPath", item.path);
                                intentff.putExtra("isStream", false);
                                context.startActivity(intentff);
                                break;
                            case R.id.op_menu_property:
                                item.selected = true;
                                listener.onProperties();
                                break;
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                // The menu is built on each tap but is only shown outside selection mode.
                if (!selectionMode) {
                    popup.show();
                }
            }
        });

        // In list view a selected row is tinted and an unselected one is reset to white, because
        // recycled views keep the previous colour; other view types use the selection overlay
        // instead.
        if (item.selected) {
            if (!AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                vh.selectionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.selection_color));
                vh.selectionLayout.setVisibility(View.GONE);
            }
        } else {
            if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
                holder.itemView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
            }
            vh.selectionLayout.setVisibility(View.GONE);
        }

        vh.nameText.setText(item.name);
        vh.durationText.setText(RateUsHelper.formatDuration(item.duration));

        // Glide loads a frame from the file path, centre-cropped with a cross-fade.
        Glide.with(context)
                .load(item.path)
                .centerCrop().crossFade().into(vh.thumbnail);

        // The secondary fields are filled and toggled only for the list view type.
        if (AppController.getViewType().equalsIgnoreCase("list_viewtype")) {

            vh.durationSecText.setText("Length " + RateUsHelper.formatDuration(item.duration));
            vh.locationText.setText(item.folderPath);
            vh.dateText.setText(RateUsHelper.formatValue(item.date));
            vh.sizeText.setText(RateUsHelper.formatValue(item.size));
            if (showThumbnail) {
                vh.thumbCard.setVisibility(View.VISIBLE);
                vh.placeholder.setVisibility(View.GONE);
            } else {
                vh.thumbCard.setVisibility(View.GONE);
                vh.placeholder.setVisibility(View.VISIBLE);
            }
            // The separate length text appears only when duration is on and the thumbnail is off.
            if (showDuration && !showThumbnail) {
                vh.durationSecText.setVisibility(View.VISIBLE);
            } else {
                vh.durationSecText.setVisibility(View.GONE);
            }
            if (showExtension) {
                vh.nameText.setText(item.name);
            } else {
                // With the extension hidden, a name with no dot is kept whole.
                int dotIndex = item.name.lastIndexOf(".");
                String filename = dotIndex >= 0 ? item.name.substring(0, dotIndex) : item.name;
                vh.nameText.setText(filename);
            }
            if (showResolution) {
                vh.resolutionText.setVisibility(View.VISIBLE);
                // Keeps the text after the last "*"; for example "1920 * 1080" gives "1080p", and
                // a value with no "*" is used whole, since lastIndexOf returns -1.
                String res = item.resolution.substring(item.resolution.lastIndexOf("*") + 1, item.resolution.length()).trim();
                vh.resolutionText.setText(res + "p");
            } else {
                vh.resolutionText.setVisibility(View.GONE);
            }
            if (showLocation) {
                vh.locationText.setVisibility(View.VISIBLE);
            } else {
                vh.locationText.setVisibility(View.GONE);
            }
            if (showDate) {
                vh.dateText.setVisibility(View.VISIBLE);
            } else {
                vh.dateText.setVisibility(View.GONE);
            }

            if (showSize) {
                vh.sizeText.setVisibility(View.VISIBLE);
            } else {
                vh.sizeText.setVisibility(View.GONE);
            }
        }

        // The time view type toggles the image itself rather than its card.
        if (AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            if (showThumbnail) {
                vh.thumbnail.setVisibility(View.VISIBLE);
                vh.placeholder.setVisibility(View.GONE);
            } else {
                vh.thumbnail.setVisibility(View.GONE);
                vh.placeholder.setVisibility(View.VISIBLE);
            }
        }

        // Applies to every view type.
        if (showDuration) {
            vh.durationLayout.setVisibility(View.VISIBLE);
        } else {
            vh.durationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every item's flag and both totals, then rebinds all rows; it does not touch
     * actionMode.
     */
    public final void clearSelection() {
        selectionMode = false;
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).selected = false;
        }
        selectedDuration = 0;
        selectedCount = 0;

        notifyDataSetChanged();
    }

    /**
     * Returns the index of position among non-header items by counting non-headers up to and
     * including it and subtracting one. For example, with [header, video, video, header, video],
     * position 4 gives a count of 3 and returns 2. For a header or an out-of-range position the
     * loop never breaks, so it returns the number of non-headers minus one; with none, or if
     * videos is null, it returns 0.
     */
    public final int getVisiblePosition(int position) {
        int count = 0;
        try {
            for (int i = 0; i < videos.size(); i++) {
                if (!videos.get(i).isHeader) {
                    count++;
                    if (i == position) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (count > 0) {
            return count - 1;
        } else {
            return count;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        if (videos == null) return 0;
        else return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when items move.
        return position;
    }

    /**
     * Callbacks for the popup menu; only onConvertToMp3 and onUnfavorite identify the video
     * directly.
     */
    public interface ActionListener {
        void onDelete();

        void onConvertToMp3(VideoItem item);

        void onUnfavorite(int pos);

        void onShare();

        void onProperties();
    }

    /**
     * Looks up each row view once, so binding does not search the view tree again.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        AppCompatImageView placeholder;
        CardView thumbCard;
        ImageView moreOption;
        RelativeLayout selectionLayout;
        TextView nameText, durationText, countText, durationSecText;
        TextView locationText, dateText, sizeText, resolutionText;
        LinearLayout durationLayout;

        VideoViewHolder(View v) {
            super(v);

            thumbnail = (ImageView) v.findViewById(R.id.aspectImage);
            placeholder = (AppCompatImageView) v.findViewById(R.id.dummyImage);
            thumbCard = (CardView) v.findViewById(R.id.img_thumb_card);

            moreOption = (ImageView) v.findViewById(R.id.more_option);
            selectionLayout = (RelativeLayout) v.findViewById(R.id.selectionLayout);

            nameText = (TextView) v.findViewById(R.id.txtVideoName);
            durationText = (TextView) v.findViewById(R.id.txtDuration);
            durationSecText = (TextView) v.findViewById(R.id.txtDurationSec);
            locationText = (TextView) v.findViewById(R.id.txtLocation);
            dateText = (TextView) v.findViewById(R.id.txtDate);
            sizeText = (TextView) v.findViewById(R.id.txtSize);
            resolutionText = (TextView) v.findViewById(R.id.txtResolution);
            countText = (TextView) v.findViewById(R.id.txtVideoCount);
            durationLayout = (LinearLayout) v.findViewById(R.id.videoLengthLinear);
        }
    }
}
