// Stand-in for the support library's Fragment, on the framework Fragment (so that a layout's <fragment> tag
// makes it and the activity's fragment manager finds it): a(Bundle) is onCreate, a(LayoutInflater, ViewGroup)
// makes its view, l() is onDestroy, j() is its activity.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void l() {
    }

    public final Activity j() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        l();
    }
}
