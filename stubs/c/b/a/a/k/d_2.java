// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxRequestBatch: p is sent in order by o().
package c.b.a.a.k;

import java.util.ArrayList;

import c.b.a.a.e_2;

public class d_2 {
    public final ArrayList<c_2> p = new ArrayList<>();

    public void o() throws e_2 {
        for (c_2 request : p) request.o();
    }
}
