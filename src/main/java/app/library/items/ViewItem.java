/*
 * Wraps an Android View as a type 100 item whose id comes from the view's hash code.
 */
package app.library.items;

import android.view.View;

public class ViewItem extends BaseView {
    public View view = null;

    public ViewItem(View view) {
        super(50);
        this.type = 100;
        this.view = view;
        setId(this.view.hashCode(), String.valueOf(this.view.hashCode()));
    }
}
