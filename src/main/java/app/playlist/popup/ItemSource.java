/*
 * Interface requiring refresh and release hooks plus a getter for an AdActivity.
 */
package app.playlist.popup;

import app.ads.AdActivity;

public interface ItemSource {
    void refresh();
    void release();
    AdActivity getSource();
}
