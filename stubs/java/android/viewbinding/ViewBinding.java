// Stand-in for android.viewbinding.ViewBinding: a plain replacement written for this app (its
// artifact is not served). The data-binding runtime's ViewDataBinding implements it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
