// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxIteratorItems: G() is the list of entries.
package c.b.a.a.j;

import java.util.ArrayList;

public class p extends u {
    public p(ArrayList<r> items) {
        super(items);
    }

    public ArrayList<r> G() {
        return items;
    }
}
