// Stand-in for Firebase Remote Config's record of applied defaults: the xml resource id (a) and
// the defaults version (b) it was applied under.
package com.google.android.gms.internal.d;

public class m {
    public final int a;
    public final long b;

    public m(int resourceId, long version) {
        a = resourceId;
        b = version;
    }
}
