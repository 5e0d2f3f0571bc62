// Stand-in for the support library's SearchView, on the framework SearchView (a menu item's action view,
// made through the (Context) constructor); its OnQueryTextListener is the framework one.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}
