// Stand-in for the support library's Fragment, on the framework Fragment (so that a layout's <fragment> tag
// makes it and the activity's fragment manager finds it): onCreate, onCreateView, onDestroy and getActivity
// are the framework's.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
