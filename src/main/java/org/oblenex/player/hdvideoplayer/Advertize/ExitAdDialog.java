/*
 * Builds an exit confirmation dialog for MainActivity in the constructor. The exit button
 * dismisses the dialog and finishes the activity, while cancel only dismisses it. The caller must
 * show exitDialog itself.
 */
package org.oblenex.player.hdvideoplayer.Advertize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.oblenex.player.hdvideoplayer.MainActivity;
import org.oblenex.player.hdvideoplayer.R;

public final class ExitAdDialog {
    public Dialog exitDialog;
    public final MainActivity activity;
    private final AdManager adManager;
    Context context;

    public ExitAdDialog(Context context2){
        context = context2;
        // For any context that is not a MainActivity, this cast throws ClassCastException before
        // the try block, so the constructor fails.
        activity = (MainActivity) context2;
        // If this call creates the AdManager singleton, that singleton keeps this activity as its
        // context.
        adManager = AdManager.getInstance(context);

        // Any exception while building the dialog or wiring the buttons is swallowed, which can
        // leave exitDialog partly set up.
        try {
            exitDialog = new Dialog(context);
            exitDialog.setCancelable(true);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exit_ad_dialog);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            exitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            exitDialog.findViewById(R.id.loutNativeAds);
            adManager.loadNativeAd();

            TextView cancelView = exitDialog.findViewById(R.id.cancel);
            TextView exitApp = exitDialog.findViewById(R.id.exitApp);

            exitApp.setOnClickListener(view -> {
                exitDialog.dismiss();
                activity.finish();
            });
            cancelView.setOnClickListener(v -> exitDialog.dismiss());

        } catch (Exception e) {

        }
    }
}
