package app.main.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The item menu, anchored to the button that opened it.
 */
public class TrackPopupMenu extends PopupMenu {
    public TrackPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void showFor(Object owner) {
        show();
    }
}
