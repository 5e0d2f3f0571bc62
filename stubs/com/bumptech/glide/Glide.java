// Stand-in for Glide: with(context) gives the RequestManager that starts loads.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
