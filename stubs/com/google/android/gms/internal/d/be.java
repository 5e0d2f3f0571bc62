// Stand-in for Firebase Remote Config's fetch request; there is no server, so it carries nothing.
package com.google.android.gms.internal.d;

import android.content.Context;

public class be {

    public be(Context context) {
    }
}
