// Stand-in for the Material Dialogs library's TypefaceHelper: loads assets/fonts/<name> once
// and keeps it.
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceHelper {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The library locks the cache around this lookup; this stub does not.
     */
    public static Typeface get(Context context, String name) {
        if (!cache.containsKey(name)) {
            try {
                cache.put(name, Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return cache.get(name);
    }
}
