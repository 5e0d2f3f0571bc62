// Stand-in for the support library's ShareCompat.IntentBuilder with the fields AboutActivity reads:
// a = the ACTION_SEND intent, b/c/d = to/cc/bcc addresses still to add, e = streams.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

public final class ShareCompat {
    public static class IntentBuilder {
        public Intent a = new Intent(Intent.ACTION_SEND);
        public ArrayList<String> b;
        public ArrayList<String> c;
        public ArrayList<String> d;
        public ArrayList<Uri> e;

        public IntentBuilder(Activity activity) {
        }

        /** Adds the values to the string array extra of that name. */
        public void combineArrayExtra(String name, ArrayList<String> values) {
            String[] old = a.getStringArrayExtra(name);
            ArrayList<String> all = new ArrayList<>(old == null ? new ArrayList<>() : Arrays.asList(old));
            all.addAll(values);
            a.putExtra(name, all.toArray(new String[0]));
        }
    }
}
