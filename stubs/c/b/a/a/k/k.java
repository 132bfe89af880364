// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxRequestDelete of one file.
package c.b.a.a.k;

import java.io.File;

import c.b.a.a.e_2;
import c.b.a.a.j.a0;

public class k extends c_2<Object> {
    public final String id;

    public k(a0 session, String id) {
        super(session);
        this.id = id;
    }

    @Override
    public Object send() throws e_2 {
        File f = session.file(id);
        if (!f.delete()) throw new e_2("not_found", e_2.c_2.OTHER, new c.b.a.a.j.l("not_found", 404, null));
        return null;
    }
}
