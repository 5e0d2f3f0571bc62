// Stand-in for Play services' Task: an already finished, successful task; a completion listener
// added to it runs at once.
package com.google.android.gms.tasks;

public class Task<TResult> {

    public boolean isSuccessful() {
        return true;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
