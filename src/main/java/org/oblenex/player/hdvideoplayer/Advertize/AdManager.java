/*
 * Shows the app's interstitial ads, its banner and its rate dialog through one shared instance.
 * Building the instance starts the main interstitial load, and that ad reloads itself each time it
 * is closed. showPreloadAd shows the main ad on a random draw, optionally behind a two-second
 * preload dialog. preLoad runs FetchRemoteConfigTask, whose end calls showStartAndCloseAds to show
 * or load the start and close interstitials according to AppController flags. The context field is
 * shared state: attachActivity replaces it, and later ads and dialogs are built on it, while
 * ShowPreloadAdListener reads and dismisses the same preloadDialog.
 */
package org.oblenex.player.hdvideoplayer.Advertize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.dialog.RateAppDialog;

public final class AdManager {
    /**
     * The single shared instance, created by the first getInstance call and never replaced
     * afterwards.
     */
    private static AdManager instance;
    /**
     * These keys are compile-time constant strings, which lets them serve as case labels in
     * loadStartOrCloseAd.
     */
    final String onMainKey = "OnMain";
    final String onStartKey = "OnStart";
    final String onCloseKey = "OnClose";
    /**
     * Shared with ShowPreloadAdListener, which shows and dismisses it; it stays null until
     * createPreloadDialog has run.
     */
    Dialog preloadDialog;
    InterstitialAd interstitialAd;
    /**
     * Assigned by FetchRemoteConfigTask when its background work starts, so it is null until
     * preLoad has run.
     */
    FirebaseRemoteConfig remoteConfig;
    InterstitialAd onStartAd;
    /**
     * Ads and dialogs created here use this context; it starts as the context given to the first
     * getInstance call, and attachActivity replaces it.
     */
    private Context context;
    private InterstitialAd onCloseAd;

    private AdManager(Context context) {
        this.context = context;
        // Because loading starts in the constructor, the first getInstance call sends an ad
        // request built on that first context.
        loadInterstitialAd();
    }

    /**
     * Later calls ignore their context argument and return the existing object, so attachActivity
     * is the way to point it at another screen.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Fetches the remote config in the background; its end shows the start and close ads.
     */
    public final void preLoad() {
        new FetchRemoteConfigTask(this).execute();
    }

    /**
     * Makes this screen the one that the rate and preload dialogs open on.
     */
    public final void attachActivity(Activity activity) {
        // Later loads in loadInterstitialAd and loadStartOrCloseAd, and the rate dialog in
        // showRandomAd, use this activity; an interstitial that is already loaded keeps the
        // context it was built with.
        context = activity;
        createPreloadDialog(activity);
    }

    /**
     * Shows the ad, after the preload dialog, as soon as it has loaded.
     */
    public final ShowPreloadAdListener createInterstitialListener(Context context, InterstitialAd interstitial) {
        return new ShowPreloadAdListener(this, context, interstitial);
    }

    /**
     * maxRandomCount must be at least 1, because Random.nextInt throws IllegalArgumentException
     * otherwise. With 1 the rate dialog always shows; with 4, n is 0 to 3 and only n == 1 shows
     * it, a one-in-four chance.
     */
    public final void showRandomAd(int maxRandomCount) {
        Random rand = new Random();
        int n = rand.nextInt(maxRandomCount);
        if (maxRandomCount == 1) {
            new RateAppDialog(context).showRateDialog();
        } else if (n == 1) {
            new RateAppDialog(context).showRateDialog();
        }
    }

    public final void createPreloadDialog(Context context) {
        // Each call makes a new dialog and drops the previous reference without dismissing it;
        // because the dialog is not cancelable, only code can close it.
        preloadDialog = new Dialog(context);
        preloadDialog.setCancelable(false);
        preloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preloadDialog.setContentView(R.layout.ad_preload_dialog);
        preloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        preloadDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        preloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Builds a new object on every call, replacing interstitialAd. The listener's onAdClosed() calls this
     * again, so a fresh one is loaded after each cycle.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.InterstitialAdID));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new PreloadAdListener(context) {

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                Log.d("LoadAds", "Pre Load Ad Completed");
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }

            @Override
            public final void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("LoadAds", "onAdFailedToLoad: " + String.valueOf(i));
            }
        });
    }

    /**
     * randomValue must be at least 1 for nextInt. The ad appears only if it has loaded and the
     * draw hits; otherwise nothing is shown, though a dialog is still created when
     * showPreloadDialog is true.
     */
    public final void showPreloadAd(Context context, int randomValue, boolean showPreloadDialog) {
        if (showPreloadDialog) {
            createPreloadDialog(context);
        }
        Random rand = new Random();
        // Example: randomValue 5 gives n from 0 to 4 and only n == 1 shows, about one call in
        // five; randomValue 1 always gives n == 0 but passes the second test.
        int n = rand.nextInt(randomValue);
        System.out.println(">>>>random val:::" + randomValue);
        if (n == 1 || randomValue == 1) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    Log.d("LoadAds", "Show Pre Load Ad");
                    if (interstitialAd.isLoaded()) {
                        try {
                            // With no dialog, or with showPreloadDialog false, the else branch
                            // shows the ad at once.
                            if (preloadDialog != null && showPreloadDialog) {
                                if (!preloadDialog.isShowing()) {
                                    preloadDialog.show();
                                }
                                // new Handler() binds to the calling thread's Looper, so this must
                                // run on a Looper thread such as the main thread. The dialog stays
                                // up for 2000 ms before show() is called.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The field is read when the delay ends, so if
                                        // interstitialAd was replaced in the meantime, the newer
                                        // object is the one shown.
                                        interstitialAd.show();
                                        try {
                                            if (preloadDialog != null && showPreloadDialog) {
                                                if (preloadDialog.isShowing()) {
                                                    preloadDialog.dismiss();
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 2000);
                            } else {
                                System.out.println(">>>>random val:::" + interstitialAd.isLoaded());
                                interstitialAd.show();
                            }
                        } catch (Exception e) {
                            // If showing or scheduling fails, show() is still called directly,
                            // without the dialog.
                            if (interstitialAd != null) {
                                interstitialAd.show();
                            }
                        }
                    }
                }
            }
        }
    }

    public final void loadBannerAd(AdView adView) {
        // The comparison is between two fixed strings and is true, so the banner request is always
        // made.
        if (!"normal".toString().equalsIgnoreCase("pro")) {
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    public final void showStartAndCloseAds() {
        // Both flags come from AppController, which FetchRemoteConfigTask's completion listener
        // updates only after a successful fetch.
        boolean isOnStartAd = AppController.isInterstitialStartEnabled();
        boolean isOnCloseAd = AppController.isInterstitialCloseEnabled();
        if (isOnStartAd) {
            // On the first call onStartAd is still null, so nothing shows here and the load below
            // does the work; its listener shows the ad as soon as it loads.
            if (onStartAd != null) {
                if (onStartAd.isLoaded()) {
                    Log.d("LoadAds", "Show Pre Load Ad Start");
                    onStartAd.show();
                }
            }
            // Runs whether or not an ad was just shown, and replaces onStartAd with a new request.
            loadStartOrCloseAd(onStartKey);

        }

        if (isOnCloseAd) {
            if (onCloseAd != null) {
                if (onCloseAd.isLoaded()) {
                    Log.d("LoadAds", "Show Pre Load Ad Close");
                    onCloseAd.show();
                    // Returning here skips loading a new close ad, so a fresh one is requested
                    // only on a call where none was ready.
                    return;
                }
            }
            // The close ad is only loaded here; it waits for a later call of this method to be
            // shown.
            loadStartOrCloseAd(onCloseKey);
        }

    }

    /**
     * Case labels work because both keys are compile-time constant strings. Any other value does
     * nothing. Only the start variant calls show() as soon as onAdLoaded() fires; the close variant only logs.
     */
    private void loadStartOrCloseAd(String adType) {
        switch (adType) {
            case onStartKey:
                onStartAd = new InterstitialAd(context);
                onStartAd.setAdUnitId(context.getResources().getString(R.string.Interstitial_onstart_ad_id));
                onStartAd.loadAd(new AdRequest.Builder().build());
                onStartAd.setAdListener(new PreloadAdListener(context) {
                    @Override
                    public final void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("LoadAds", "Pre Load Ad Completed");
                        onStartAd.show();
                    }

                    @Override
                    public final void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("LoadAds", "onAdFailedToLoad: " + String.valueOf(i));
                    }
                });
                break;
            case onCloseKey:
                onCloseAd = new InterstitialAd(context);
                onCloseAd.setAdUnitId(context.getResources().getString(R.string.Interstitial_onclose_ad_id));
                onCloseAd.loadAd(new AdRequest.Builder().build());
                onCloseAd.setAdListener(new PreloadAdListener(context) {
                    @Override
                    public final void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("LoadAds", "Pre Load Ad Completed");
                    }


                    @Override
                    public final void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("LoadAds", "onAdFailedToLoad: " + String.valueOf(i));
                    }
                });
                break;
        }
    }

    public final void loadNativeAd() {
        new AdLoader.Builder(context, context.getResources().getString(R.string.NativeAd));
    }
}
