package app.media.library;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list type of the library: an ArrayList.
 */
public class ItemList<T> extends ArrayList<T> {
    public ItemList() {
    }

    public ItemList(int capacity) {
        super(capacity);
    }

    public ItemList(Collection<? extends T> items) {
        super(items);
    }
}
