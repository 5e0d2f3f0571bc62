/*
 * Binds a list of folder rows, each showing a bucket name and a folder path, with a Show or Hide
 * action that toggles whether the folder is excluded. A tap updates AppController's excluded set
 * and its needsRefresh flag, flips the item's own excluded field, then rebinds every row so the
 * label, colour and strike-through match.
 */
package org.oblenex.player.hdvideoplayer.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.model.VideoItem;

public final class ExcludeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final AppCompatActivity activity;

    private ArrayList<VideoItem> items;

    public ExcludeAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        // The context must be an AppCompatActivity or this cast throws.
        this.activity = (AppCompatActivity) context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.exclude_list_item, viewGroup, false);
        ExcludeViewHolder viewHolder = new ExcludeViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final VideoItem item = items.get(position);
        ExcludeViewHolder vh = (ExcludeViewHolder) holder;

        vh.nameText.setText(item.bucketName);
        vh.countText.setText(item.folderPath);

        // Both branches set the label, colour and strike-through, because recycled holders keep
        // whatever the previous row left; OR adds and AND-NOT removes only the strike flag,
        // keeping the other paint flags.
        if (item.excluded) {
            vh.statusText.setText("Show");
            vh.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));
            vh.countText.setPaintFlags(vh.countText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            vh.statusText.setText("Hide");
            vh.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.black));
            vh.countText.setPaintFlags(vh.countText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        vh.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.needsRefresh = true;
                // The AppController call uses the state before the flip: an excluded folder is
                // removed from the set, and an included one is added.
                if (item.excluded) {

                    AppController.removeExcludedFolder(item.bucketId);
                } else {

                    AppController.addExcludedFolder(item.bucketId);
                }
                item.excluded = !item.excluded;
                // Rebinds all rows rather than one; the listener captured this item, not its
                // position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list changes.
        return position;
    }

    final class ExcludeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText, countText, statusText;

        ExcludeViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.aspectImage);
            nameText = (TextView) v.findViewById(R.id.txtVideoName);
            countText = (TextView) v.findViewById(R.id.txtVideoCount);
            statusText = (TextView) v.findViewById(R.id.folderStatus);
        }
    }
}
