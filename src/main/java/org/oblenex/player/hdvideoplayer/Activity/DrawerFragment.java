/*
 * Supplies the navigation drawer's content and ties it to the host's DrawerLayout and Toolbar.
 * onCreateView inflates the menu rows, registers this fragment as their click listener and shows
 * the version name. setupDrawer stores the DrawerLayout that onClick and toggleDrawer later use,
 * builds the toggle that fades the toolbar while sliding, and syncs the indicator with the
 * drawer's state. onClick closes the drawer first, then acts on the tapped row: it opens other
 * screens, shows a dialog that launches the player for a typed stream URL, rates the app, or
 * requests an ad after opening settings.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.oblenex.player.hdvideoplayer.Advertize.AdManager;
import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.CustomAdsActivity;
import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;
import org.oblenex.player.hdvideoplayer.VideoPlayer.DemoPlayer;

public class DrawerFragment extends Fragment implements View.OnClickListener {
    Context context;
    private AdManager adsManager;
    public TextView versionView;
    public View navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private int selectedIndex = 1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.drawer_layout, container, false);
        this.navigationView = layout;
        // The value of getActivity() is stored in context once here; the ad manager and every click handler
        // below use this stored value.
        this.context = this.getActivity();
        // Kept for the settings row, the only place it is used to request an ad.
        this.adsManager = AdManager.getInstance(this.context);
        this.versionView = (TextView) layout.findViewById(R.id.txt_app_version);
        final LinearLayout homeLinear = (LinearLayout) layout.findViewById(R.id.homeLinear);
        final LinearLayout favouritesLinear = (LinearLayout) layout.findViewById(R.id.favouritesLinear);
        final LinearLayout networkStreamLinear = (LinearLayout) layout.findViewById(R.id.networkStreamLinear);
        final LinearLayout recentLinear = (LinearLayout) layout.findViewById(R.id.recentLinear);
        final LinearLayout settingsLinear = (LinearLayout) layout.findViewById(R.id.settingsLinear);
        final LinearLayout rateUsLinear = (LinearLayout) layout.findViewById(R.id.rateUsLinear);
        final LinearLayout moreAppsLinear = (LinearLayout) layout.findViewById(R.id.moreAppsLinear);
        final LinearLayout aboutUsLinear = (LinearLayout) layout.findViewById(R.id.aboutUsLinear);
        homeLinear.setOnClickListener(this);
        favouritesLinear.setOnClickListener(this);
        networkStreamLinear.setOnClickListener(this);
        recentLinear.setOnClickListener(this);
        settingsLinear.setOnClickListener(this);
        rateUsLinear.setOnClickListener(this);
        moreAppsLinear.setOnClickListener(this);
        aboutUsLinear.setOnClickListener(this);
        // Same version display as the About screen: any lookup failure hides the text, and a null
        // versionName would read "Version null".
        try {
            final PackageInfo pInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
            final String version = pInfo.versionName;
            this.versionView.setText("Version ".concat(String.valueOf(version)));
        } catch (Exception e) {
            this.versionView.setVisibility(View.GONE);
        }
        return layout;
    }

    /**
     * drawerLayout is set only here. toggleDrawer reads it without a null check, so this must run
     * before any navigation tap reaches the toggle.
     */
    public void setupDrawer(final DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.drawerToggle = new ActionBarDrawerToggle(this.getActivity(), drawerLayout, toolbar) {
            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                // invalidateOptionsMenu makes the host rebuild its options menu on each open and
                // close.
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(final View drawerView, final float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Toolbar alpha falls linearly with the slide. Offset 0 gives 1.0, half open (0.5)
                // gives 0.75, and fully open (1.0) gives 0.5, so the toolbar never fully fades
                // out.
                final float moveFactor = 1.0f - slideOffset / 2.0f;
                toolbar.setAlpha(moveFactor);
            }
        };
        // turn on the drawer indicator
        final ActionBarDrawerToggle toggle = this.drawerToggle;
        // Enables the drawer indicator once. It sets the slider drawable with the open or close
        // description matching the drawer's state, then sets the flag so later calls skip this
        // block.
        if (!toggle.drawerIndicatorEnabled) {
            toggle.setActionBarUpIndicator(toggle.slider, toggle.drawerLayout.isDrawerOpen(GravityCompat.START) ? toggle.closeDrawerContentDescRes : toggle.openDrawerContentDescRes);
            toggle.drawerIndicatorEnabled = true;
        }
        // Routes toolbar navigation taps through toggleDrawer.
        this.drawerToggle.setToolbarNavigationClickListener(view -> this.toggleDrawer(view));
        // Registering the toggle as a drawer listener is what delivers the open, close and slide
        // callbacks defined above.
        drawerLayout.addDrawerListener(this.drawerToggle);
        // Posted to the drawer's queue, so the sync runs later on the UI thread rather than inside
        // this call. setPosition(1.0F) draws the fully open state and 0.0F the closed one.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // bring the toggle in line with the drawer's current state
                final ActionBarDrawerToggle toggle = DrawerFragment.this.drawerToggle;
                if (toggle.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    toggle.setPosition(1.0F);
                } else {
                    toggle.setPosition(0.0F);
                }
                if (toggle.drawerIndicatorEnabled) {
                    toggle.setActionBarUpIndicator(toggle.slider, toggle.drawerLayout.isDrawerOpen(GravityCompat.START) ? toggle.closeDrawerContentDescRes : toggle.openDrawerContentDescRes);
                }
            }
        });
    }

    /**
     * Uses isDrawerVisible, so a partly open drawer counts as visible and is closed.
     */
    private void toggleDrawer(final View btn) {
        if (this.drawerLayout.isDrawerVisible(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            this.drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View view) {
        try {
            // Every row tap closes the drawer first. The catch covers the case where drawerLayout
            // has not yet been set by setupDrawer.
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            // ignored
        }
        switch (view.getId()) {
            case R.id.homeLinear:
                Toast.makeText(this.getActivity(), "Home", Toast.LENGTH_SHORT).show();
                break;
            case R.id.favouritesLinear:
                this.startActivity(new Intent(this.context, FavoriteActivity.class));
                break;
            case R.id.networkStreamLinear:
                final View dialogView = LayoutInflater.from(this.context).inflate(R.layout.stream_dialog, null, false);
                final EditText edFeedbackDetails = (EditText) dialogView.findViewById(R.id.edFeedbackDetails);
                final MaterialDialog.Builder streamDialog = new MaterialDialog.Builder(this.context);
                // Only Cancel dismisses this dialog; the Play callback never calls dismiss, so the
                // dialog is still shown behind the player.
                streamDialog.autoDismiss(false);
                streamDialog.title(R.string.network_stream).customView(dialogView, false).positiveText("Play")
                        .positiveColor(ContextCompat.getColor(this.context, R.color.colorAccent)).negativeText("Cancel")
                        .negativeColor(ContextCompat.getColor(this.context, R.color.black)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
                        final String feedbackDetail = edFeedbackDetails.getText().toString();
                        // matches() tests the whole input against Patterns.WEB_URL, not just a
                        // part of it.
                        final boolean matches_uri = Patterns.WEB_URL.matcher(feedbackDetail).matches();
                        // An empty field, or text that is not a URL as a whole, gets a toast and
                        // the dialog stays open.
                        if (!TextUtils.isEmpty(feedbackDetail) && matches_uri) {
                            try {
                                // Analytics logging is wrapped so that a failure there does not
                                // stop playback.
                                Answers.getInstance().logCustom(new CustomEvent("Network Stream Played"));
                            } catch (Exception ignored) {
                                // ignored
                            }
                            final Intent intent = new Intent(DrawerFragment.this.context, DemoPlayer.class);
                            // The player receives the raw typed text under "videoPath", together
                            // with isStream set to true.
                            intent.putExtra("videoPath", feedbackDetail);
                            intent.putExtra("isStream", true);
                            DrawerFragment.this.startActivity(intent);
                        } else {
                            Toast.makeText(DrawerFragment.this.context, "Please enter valid URL.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
                streamDialog.show();
                break;
            case R.id.moreAppsLinear:
                try {
                    // Logging failures are ignored; the more-apps screen opens either way.
                    Answers.getInstance().logCustom(new CustomEvent("MoreApp Clicked"));
                } catch (Exception e) {

                }
                this.startActivity(new Intent(this.context, CustomAdsActivity.class));
                break;
            case R.id.rateUsLinear:
                RateUsHelper.rateApp(this.context);
                break;
            case R.id.settingsLinear:
                this.startActivity(new Intent(this.context, SettingsActivity.class));
                // 4 is the fallback used when reading the interval from AppController throws. The
                // ad request follows the start of SettingsActivity.
                int cappingTime = 4;
                try {
                    cappingTime = AppController.getAdInterval();
                } catch (Exception e) {
                    // ignored
                }
                this.adsManager.showPreloadAd(this.context, cappingTime, false);
                break;
            case R.id.aboutUsLinear:
                this.startActivity(new Intent(this.context, AboutActivity.class));
                break;
            default:
                break;
        }
    }
}
