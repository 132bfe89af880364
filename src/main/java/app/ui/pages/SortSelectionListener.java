/*
 * Handles a pick in the sort-order dialog. When the chosen position differs from the current
 * order, it stores the position in the settings registry and the app controller's preferences,
 * empties the list and the search, hides the list behind the sort view and reloads the fragment.
 */
package app.ui.pages;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.config.registry.SettingsRegistry;
import app.config.AppController;
import app.dialog.CustomDialog;
import app.media.library.ItemList;

import java.util.Objects;

public final class SortSelectionListener implements CustomDialog.ItemSelectListener {

    public final TrackListFragment host;

    @Override
    public final void onItemSelect(CustomDialog dialog, int position, long id) {
        TrackListFragment fragment = this.host;
        Objects.requireNonNull(fragment);
        // Picking the current order does nothing, and the dialog stays open.
        if (position != SettingsRegistry.getInstance().sortOrder) {
            SettingsRegistry.getInstance().sortOrder = position;
            AppController controller = AppController.getInstance();
            controller.sortOrder = position;
            controller.editor.putInt("ays", position);
            // apply writes the preference in the background without blocking.
            controller.editor.apply();
            dialog.dismiss();
            // An empty list goes to the adapter so the old rows disappear before the reload.
            fragment.adapter.applyUpdate(6, new ItemList<>());
            // The settings source is applied after sortOrder changes, so it uses the new order.
            SettingsRegistry.getInstance().getSource().apply(fragment.activity);
            SearchView searchView = fragment.activity.searchView;
            if (searchView != null) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }
            // 8 is View.GONE and 0 is View.VISIBLE, so the list is hidden and the sort view is
            // raised on top while the fragment reloads.
            fragment.recyclerView.setVisibility(8);
            View sortView = fragment.sortView;
            sortView.setVisibility(0);
            sortView.bringToFront();
            fragment.reload();
        }
    }

    public SortSelectionListener(TrackListFragment host) {
        this.host = host;
    }

}
