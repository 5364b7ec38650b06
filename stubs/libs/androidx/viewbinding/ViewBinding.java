/*
 * Stand-in for androidx.viewbinding's ViewBinding, which no registry this build reaches serves: the
 * one interface that PowerMenu's generated layout bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
