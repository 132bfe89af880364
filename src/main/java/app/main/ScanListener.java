package app.main;

import app.library.items.MediaItem;

/**
 * An activity that hears library changes while a scan runs: type is the page type of the list that
 * changed (3 songs, 0 albums, 1 folders, 2 artists), action -3 for an added item and -4 for an
 * updated one.
 */
public interface ScanListener {
    void onItemChanged(int type, int action, MediaItem item);
}
