// Stand-in for the support library's NavUtils: navigateUpFromSameTask(activity) goes back to the manifest's
// parent screen (cleared to the top) and finishes.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
    public static void navigateUpFromSameTask(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (up != null) {
            activity.startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        activity.finish();
    }
}
