// Stand-in for Firebase Remote Config's internal fetch request (the library gives it no public
// name); there is no server, so it carries nothing.
package com.google.firebase.remoteconfig;

import android.content.Context;

public class FetchRequest {

    public FetchRequest(Context context) {
    }
}
