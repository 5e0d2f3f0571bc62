/*
 * Adds the platform status bar height to a view's top padding and to its layout height on API 19
 * and later, so the content moves down without shrinking.
 */
package org.oblenex.player.hdvideoplayer.Utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

public final class StatusBarHelper {

    public static void applyStatusBarPadding(View view) {
        if (isKitKatOrLater()) {
            final int statusBarHeight = getSystemDimen(view.getContext(), "status_bar_height");

            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            // Layout params must already exist; each call adds the height again, so apply it once
            // per view.
            view.getLayoutParams().height += statusBarHeight;
        }
    }

    private static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    private static int getSystemDimen(Context context, String name) {
        final int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, and then nothing is added.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

}
