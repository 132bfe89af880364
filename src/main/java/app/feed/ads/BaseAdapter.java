package app.feed.ads;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.library.items.MediaItem;
import app.media.library.ItemList;

/**
 * What a page asks of its adapter: item updates, filtering, list replacement and release.
 */
public abstract class BaseAdapter extends RecyclerAdapter {
    /** The manager the page lays this adapter out with. */
    public LinearLayoutManager layoutManager;

    public abstract void updateItem(MediaItem item, int action, int extra, String tag);

    /** Shows only the items whose title contains query (already lower case); "" shows all. */
    public abstract void filter(String query);

    public abstract void applyUpdate(int action, ItemList list);

    public abstract void release();
}
