// Stand-in for the support library's ContextCompat under its obfuscated name (android.support.v4.content.a):
// c(context, id) is the colour of a resource. ContextCompat extends it.
package android.support.v4.content;

import android.content.Context;

public class a_2 {
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
