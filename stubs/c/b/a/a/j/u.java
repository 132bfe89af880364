// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxIterator over the items of a folder.
package c.b.a.a.j;

import java.util.ArrayList;
import java.util.Iterator;

public class u implements Iterable<r> {
    public final ArrayList<r> items;

    public u(ArrayList<r> items) {
        this.items = items;
    }

    @Override
    public Iterator<r> iterator() {
        return items.iterator();
    }
}
