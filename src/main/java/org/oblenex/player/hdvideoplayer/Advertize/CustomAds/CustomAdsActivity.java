/*
 * Screen that shows the stored first ad list in a three-column grid with pull-to-refresh and an
 * empty-state view. loadAds rebuilds the adapter's list from the JSON that AdsFetcher saved in
 * AppController, then switches between the grid and the empty layout. It runs once from onCreate
 * and again on each swipe.
 */
package org.oblenex.player.hdvideoplayer.Advertize.CustomAds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.model.MediaInfo;

public class CustomAdsActivity extends AppCompatActivity {

    private CustomAdsActivity activity;
    /**
     * Same instance handed to AdsAdapter, so loadAds must change it in place rather than assign a
     * new list.
     */
    public ArrayList<MediaInfo> adList;
    ArrayList<MediaInfo> firstAds;
    ArrayList<MediaInfo> secondAds;
    Type listType = new com.google.gson.reflect.TypeToken<List<MediaInfo>>() {
    }.getType();
    private AdsAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noVideoLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ads);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.more_apps);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        AdManager adManager = AdManager.getInstance(this);
        findViewById(R.id.loutNativeAds);
        adManager.loadNativeAd();

        adList = new ArrayList<>();
        adapter = new AdsAdapter(this, adList);

        noVideoLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);
        recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2,
                R.color.swipe_color3);
        swipeRefresh.setOnRefreshListener(() -> loadAds());
        // Called only after every view is looked up, since loadAds uses swipeRefresh, adapter and
        // noVideoLayout.
        loadAds();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public final void loadAds() {
        swipeRefresh.setRefreshing(true);

        // Clearing first keeps a refresh from adding the same entries twice.
        adList.clear();

        // An empty stored string means nothing has been saved yet and gives an empty list without
        // parsing.
        if (!AppController.getFirstAdsJson().equals("")) {
            firstAds = new com.google.gson.Gson().fromJson(AppController.getFirstAdsJson(), listType);
        } else {
            firstAds = new ArrayList<>();
        }


        if (!AppController.getSecondAdsJson().equals("")) {
            secondAds = new com.google.gson.Gson().fromJson(AppController.getSecondAdsJson(), listType);
        } else {
            secondAds = new ArrayList<>();
        }

        // Only the first list feeds the grid.
        adList.addAll(firstAds);
        adapter.notifyDataSetChanged();

        // With no entries the whole refresh layout, grid included, is hidden and the empty-state
        // view is shown instead, so swiping to refresh is unavailable until loadAds runs again.
        if (adList.size() > 0) {
            swipeRefresh.setVisibility(View.VISIBLE);
            noVideoLayout.setVisibility(View.GONE);
        } else {
            swipeRefresh.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
        }
        // Everything above runs synchronously, so the spinner is turned off within the same call
        // that turned it on.
        swipeRefresh.setRefreshing(false);
    }
}
