// Stand-in for FirebaseRemoteConfigSettings (e) and its Builder (e.a_2): the developer-mode flag a.
package com.google.firebase.d;

public class e {
    public final boolean a;

    public e(a_2 builder, byte unused) {
        a = builder.a;
    }

    public static class a_2 {
        public boolean a;
    }
}
