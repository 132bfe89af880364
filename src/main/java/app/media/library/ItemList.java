package app.media.library;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list type of the library: an ArrayList whose getItem and itemAt are get.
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

    public T getItem(int index) {
        return get(index);
    }

    public T itemAt(int index) {
        return get(index);
    }
}
