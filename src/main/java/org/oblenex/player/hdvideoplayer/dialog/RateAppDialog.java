/*
 * Shows a rating prompt unless AppController reports the app as already rated, offering three
 * actions: rate through RateUsHelper and mark the app rated, simply dismiss, or open
 * CustomAdsActivity.
 */
package org.oblenex.player.hdvideoplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.CustomAdsActivity;
import org.oblenex.player.hdvideoplayer.AppController;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.Utils.RateUsHelper;

public final class RateAppDialog {

    Context context;

    public RateAppDialog(Context context) {
        this.context = context;
    }

    public final void showRateDialog() {
        // Once setAppRated has run, every later call returns without showing anything; dismissing
        // or opening the other screen does not mark it, so the prompt can appear again.
        if (!AppController.isAppRated()) {
            final Dialog dialog = new Dialog(context);
            // A back press closes it like the cancel view, without recording a rating.
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rateapp_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.show();

            AppCompatImageView appCompatImageView = (AppCompatImageView) dialog.findViewById(R.id.material_design_icon);
            // Vector icon on Lollipop and later, a non-vector drawable on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appCompatImageView.setImageResource(R.drawable.rateus_icons);
            } else {
                appCompatImageView.setImageResource(R.drawable.rateus_icons_not_vector);
            }

            TextView sure = (TextView) dialog.findViewById(R.id.moreApp);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView rateapp = (TextView) dialog.findViewById(R.id.rateApp);

            rateapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateUsHelper.rateApp(context);
                    // Marked rated right after the rating flow is launched, whether or not the
                    // user goes on to rate.
                    AppController.setAppRated();
                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view with id moreApp opens CustomAdsActivity from the dialog's context;
                    // the prompt is dismissed after starting it.
                    Intent intent = new Intent(context, CustomAdsActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });

        }
    }

}
