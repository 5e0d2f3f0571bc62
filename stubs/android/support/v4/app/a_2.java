// Stand-in for the support library's NavUtils under its obfuscated name (android.support.v4.app.a):
// b(activity) navigates up: back to the manifest's parent screen (cleared to the top), and finishes.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class a_2 {
    public static void b(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (up != null) {
            activity.startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        activity.finish();
    }
}
