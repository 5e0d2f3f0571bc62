// Stand-in for Glide's RequestManager (Glide.with(context)): starts a load of a path, URL or file.
package com.a.a;

import android.content.Context;

public class e_2 {

    public static e_2 b(Context context) {
        return new e_2();
    }

    /** A file path (image or video) or an http(s) URL. */
    public b_2 a(String model) {
        return new b_2().a(model);
    }

    /** Glide's from(Class): the model follows with a(Object). */
    public b_2 a(Class<?> type) {
        return new b_2();
    }
}
