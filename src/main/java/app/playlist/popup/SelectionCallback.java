/*
 * Callbacks for ending, querying and clearing a selection, plus notices of a renamed or moved item
 * with its positions.
 */
package app.playlist.popup;

import app.library.items.MediaItem;

public interface SelectionCallback {
    void finishSelecting();
    boolean isSelecting();
    void clearSelection();
    void onTrackRenamed(MediaItem track, int index, String name);
    void onTrackMoved(int fromPos, int toPos, MediaItem track);
}
