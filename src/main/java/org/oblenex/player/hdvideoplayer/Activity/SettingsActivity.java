/*
 * Settings screen that shows AppController preferences in checkboxes and changes them through row
 * clicks. onCreate loads each checkbox from its stored value, and the public onClick chooses an
 * action by the clicked view's id. Toggle rows flip the stored boolean and then read it back into
 * the checkbox. The progress bar and resume rows open single-choice dialogs that store the chosen
 * index. Opening the exclude list asks AdManager to show a preloaded ad.
 */
package org.oblenex.player.hdvideoplayer.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.LockView.LockSettings;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Advertize.AdManager;

public class SettingsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * This single AdManager serves both the banner and the ads shown after clicks.
     */
    AdManager adManager;
    AppCompatCheckBox floatingButtonCheck;
    AppCompatCheckBox progressBarPositionCheck;
    AppCompatCheckBox batteryClockCheck;
    AppCompatCheckBox autoPlayNextCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.action_settings);
        super.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        adManager = AdManager.getInstance(SettingsActivity.this);
        AdView adView = (AdView) findViewById(R.id.adView);
        adManager.loadBannerAd(adView);
        floatingButtonCheck = (AppCompatCheckBox) findViewById(R.id.floatingbutton_checkbox);
        progressBarPositionCheck = (AppCompatCheckBox) findViewById(R.id.progressbarposition_checkbox);
        batteryClockCheck = (AppCompatCheckBox) findViewById(R.id.batteryclock_checkbox);
        autoPlayNextCheck = (AppCompatCheckBox) findViewById(R.id.autoplaynext_checkbox);

        // The checkboxes only mirror stored state; clicking a row changes the stored value and
        // then updates the box.
        floatingButtonCheck.setChecked(AppController.isFloatingButtonEnabled());
        progressBarPositionCheck.setChecked(AppController.isProgressBarPositionEnabled());
        batteryClockCheck.setChecked(AppController.isBatteryClockEnabled());
        autoPlayNextCheck.setChecked(AppController.isAutoPlayNextEnabled());
    }

    private void onNavigationClick(final View view) {
        onBackPressed();
    }

    /**
     * Clicks on views whose ids are not listed here do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lockapp_lyt:
                startActivity(new Intent(SettingsActivity.this, LockSettings.class));
                break;
            case R.id.excludemedia_lyt:
                startActivity(new Intent(SettingsActivity.this, ExludeListActivity.class));
                // 4 is the fallback used when getAdInterval throws. It goes to showPreloadAd with
                // false, while the dialog routes pass true.
                int showTime = 4;
                try {
                    showTime = AppController.getAdInterval();
                } catch (Exception e) {
                }
                adManager.showPreloadAd(SettingsActivity.this, showTime, false);
                break;
            case R.id.floatingbutton_lyt:
                // Toggle, then read back: the checkbox shows the value AppController returns, not
                // the locally negated one.
                AppController.setFloatingButtonEnabled(!AppController.isFloatingButtonEnabled());
                floatingButtonCheck.setChecked(AppController.isFloatingButtonEnabled());
                break;
            case R.id.batteryclock_lyt:
                AppController.setBatteryClockEnabled(!AppController.isBatteryClockEnabled());
                batteryClockCheck.setChecked(AppController.isBatteryClockEnabled());
                break;
            case R.id.autoplaynext_lyt:
                AppController.setAutoPlayNextEnabled(!AppController.isAutoPlayNextEnabled());
                autoPlayNextCheck.setChecked(AppController.isAutoPlayNextEnabled());
                break;
            case R.id.progressbar_lyt:
                // The stored value is the chosen position, so 0 means Flat and 1 means Material.
                // selectedType preselects the matching row.
                final ArrayList<String> types = new ArrayList<>();
                types.add("Flat");
                types.add("Material");
                final int selectedType = AppController.getProgressBarType();
                final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(SettingsActivity.this);
                {
                    dialogBuilder.theme(Theme.LIGHT);
                    // With autoDismiss off, the dialog closes only through the callbacks: a
                    // selection stores the index and then dismisses.
                    dialogBuilder.autoDismiss(false);
                    dialogBuilder.title("Progress bar").items(types)
                            .itemsCallbackSingleChoice(selectedType, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public final boolean onSelection(final MaterialDialog dialog, final View itemView, final int position, final CharSequence text) {
                                    AppController.setProgressBarType(position);
                                    dialog.dismiss();
                                    return true;
                                }
                            })
                            .negativeText("Cancel");
                    dialogBuilder.show();
                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(final MaterialDialog dialog, final DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(final DialogInterface dialog) {
                            // Same fallback of 4 as the exclude-list route, passed here with true.
                            int showTime = 4;
                            try {
                                showTime = AppController.getAdInterval();
                            } catch (Exception e) {
                            }
                            adManager.showPreloadAd(SettingsActivity.this, showTime, true);
                        }
                    });
                    break;
                }
            case R.id.progressbar_position_lyt:
                AppController.setProgressBarPositionEnabled(!AppController.isProgressBarPositionEnabled());
                progressBarPositionCheck.setChecked(AppController.isProgressBarPositionEnabled());
                break;
            case R.id.resumeplayback_lyt:
                // The stored value is the position: 0 is Yes, 1 is No and 2 is Ask at Startup.
                // playType preselects the matching row.
                final ArrayList<String> resumes = new ArrayList<>();
                resumes.add("Yes");
                resumes.add("No");
                resumes.add("Ask at Startup");
                final int playType = AppController.getResumePlayback();
                final MaterialDialog.Builder dialogBuilder2 = new MaterialDialog.Builder(SettingsActivity.this);
                dialogBuilder2.theme(Theme.LIGHT);
                {
                    dialogBuilder2.autoDismiss(false);
                    dialogBuilder2.title(R.string.resume).items(resumes).itemsCallbackSingleChoice(playType, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public final boolean onSelection(final MaterialDialog dialog, final View itemView, final int position, final CharSequence text) {
                                    // The new choice is written to AppController before the dialog
                                    // closes.
                                    AppController.setResumePlayback(position);
                                    dialog.dismiss();
                                    return true;
                                }
                            })
                            .negativeText("Cancel");
                    dialogBuilder2.show();
                    dialogBuilder2.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(final MaterialDialog dialog, final DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder2.dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(final DialogInterface dialog) {
                            int showTime = 4;
                            try {
                                showTime = AppController.getAdInterval();
                            } catch (Exception e) {
                            }
                            adManager.showPreloadAd(SettingsActivity.this, showTime, true);
                        }
                    });
                }
                break;
        }
    }
}
