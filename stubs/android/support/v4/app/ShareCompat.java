// Stand-in for the support library's ShareCompat.IntentBuilder with the fields AboutActivity reads:
// intent = the ACTION_SEND intent, toAddresses/ccAddresses/bccAddresses = addresses still to add,
// streams = the stream URIs.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

public final class ShareCompat {
    public static class IntentBuilder {
        public Intent intent = new Intent(Intent.ACTION_SEND);
        public ArrayList<String> toAddresses;
        public ArrayList<String> ccAddresses;
        public ArrayList<String> bccAddresses;
        public ArrayList<Uri> streams;

        public IntentBuilder(Activity activity) {
        }

        /** Adds the values to the string array extra of that name. */
        public void combineArrayExtra(String name, ArrayList<String> values) {
            String[] old = intent.getStringArrayExtra(name);
            ArrayList<String> all = new ArrayList<>(old == null ? new ArrayList<>() : Arrays.asList(old));
            all.addAll(values);
            intent.putExtra(name, all.toArray(new String[0]));
        }
    }
}
