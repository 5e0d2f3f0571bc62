/*
 * Shows each ad entry as a grid tile whose label is the entry's path value and whose icon comes
 * from a cached image file when one is present, otherwise from the entry's thumbnail URL. Tapping
 * a tile logs a custom analytics event and opens the store page whose id is the entry's title. The
 * adapter reads the caller's list directly, so the caller must call a notify method after changing
 * that list.
 */
package org.oblenex.player.hdvideoplayer.Advertize.CustomAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.model.MediaInfo;

public final class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Same list object the caller passed in, read live on every bind; a null list is shown as zero
     * items.
     */
    private ArrayList<MediaInfo> items;

    public AdsAdapter(Context context, ArrayList<MediaInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.custom_ads_item, parent, false);
        return new AdViewHolder(itemLayoutView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaInfo mediaInfo = items.get(position);
        AdViewHolder adViewHolder = (AdViewHolder) holder;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The event name joins path and title with an underscore; any exception from
                    // the analytics call is swallowed so the store link still opens.
                    Answers.getInstance().logCustom(new CustomEvent(mediaInfo.path + "_" + mediaInfo.title));
                } catch (Exception ignored) {
                }
                // Here title holds a package name, so a title of "com.example.app" gives the store
                // details URL ending in id=com.example.app.
                String appPackageName = "https://play.google.com/store/apps/details?id=" + mediaInfo.title;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appPackageName));
                context.startActivity(intent);
            }
        });
        adViewHolder.title.setText(mediaInfo.path);

        // Hidden folder at the external storage root named "." plus this app's package, the same
        // place AdsFetcher saves icons as <title>.jpg.
        final File dir = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName());
        final File file = new File(Environment.getExternalStorageDirectory() + "/." + context.getPackageName() + "/" + mediaInfo.title + ".jpg");
        // The cached file is used only if it exists and its canonical path resolves under that
        // folder; otherwise Glide loads the remote thumbnail URL.
        if (file.exists() && isInsideDir(file, dir)) {
            Glide.with(context).from(File.class).load(file).centerCrop().crossFade().into(adViewHolder.icon);
        } else {
            Glide.with(context).load(mediaInfo.thumbnail).centerCrop().crossFade().into(adViewHolder.icon);
        }
    }

    private static boolean isInsideDir(File file, File dir) {
        try {
            // Appending the separator keeps a sibling folder such as ".pkgX" from matching ".pkg";
            // an IOException while resolving counts as outside.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items shift.
        return position;
    }

    final class AdViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        ImageView icon;

        AdViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            title = (TextView) itemView.findViewById(R.id.txtAppName);
            description = (TextView) itemView.findViewById(R.id.tvAppDesc);
        }
    }
}
