// Stand-in for Play services' Task under its obfuscated name: an already finished, successful
// task; a completion listener added to it runs at once.
package com.google.android.gms.d;

public class g<T> {

    // Successful
    public boolean b() {
        return true;
    }

    // Adds a completion listener
    public g<T> a(c<T> listener) {
        listener.a(this);
        return this;
    }
}
