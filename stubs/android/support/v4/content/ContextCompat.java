// Stand-in for the support library's ContextCompat: getColor(context, id) is the colour of a resource.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
