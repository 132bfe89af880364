package app.main;

import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.media.library.ItemList;
import app.playlist.popup.SelectionCallback;

/**
 * A list screen that follows the library: it hears scan changes, keeps the current multi-selection
 * (selectionCallback, set while a selection is open) and carries out confirmed deletions.
 */
public abstract class MediaListFragment extends BasePlaylistActivity implements ScanListener {
    public SelectionCallback selectionCallback;

    @Override
    public void exitSelectionMode() {
        if (selectionCallback != null) selectionCallback.clearSelection();
    }

    /**
     * tracks is what the removal expands to (null when nothing is to be removed). Each item is
     * deleted through MediaManager, then the pages hear of it and of the tracks really deleted (none
     * for a playlist).
     */
    @Override
    public void onTracksResolved(ItemList items, ItemList tracks) {
        if (tracks == null) return;
        ItemList<MediaItem> deleted = new ItemList<>();
        try {
            for (Object item : items) {
                ItemList<? extends MediaItem> result = MediaManager.getInstance().deleteItem((MediaItem) item, this);
                if (result != null) deleted.addAll(result);
            }
        } catch (SecurityException e) {
            // storage access has been requested; nothing more is removed now
            return;
        }
        exitSelectionMode();
        onTracksReplaced(items, deleted);
    }

    public void onTracksReplaced(ItemList<MediaItem> removed, ItemList<MediaItem> tracks) {
    }
}
