// Stand-in for androidx.databinding:viewbinding (not served by the registry; the crop screen's
// generated bindings implement it): the binding's root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
