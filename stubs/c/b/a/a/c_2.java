// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxApiFolder: list a folder (e: with the items index, f: as a plain iterator) and create one (c).
package c.b.a.a;

import java.io.File;
import java.io.IOException;

import c.b.a.a.j.a0;
import c.b.a.a.j.p;
import c.b.a.a.j.r;
import c.b.a.a.j.u;

public class c_2 {
    public final a0 session;

    public c_2(a0 session) {
        this.session = session;
    }

    public c.b.a.a.k.c_2<p> e(final String folderId) {
        return new c.b.a.a.k.c_2<p>(session) {
            @Override
            public p send() throws e_2 {
                return new p(list(folderId));
            }
        };
    }

    public c.b.a.a.k.c_2<u> f(final String folderId) {
        return new c.b.a.a.k.c_2<u>(session) {
            @Override
            public u send() throws e_2 {
                return new u(list(folderId));
            }
        };
    }

    public c.b.a.a.k.c_2<r> c(final String parentId, final String name) {
        return new c.b.a.a.k.c_2<r>(session) {
            @Override
            public r send() throws e_2, IOException {
                File folder = new File(session.file(parentId), name);
                if (folder.exists()) throw conflict(folder);
                if (!folder.mkdirs()) throw new IOException("cannot create " + folder);
                return item(folder);
            }
        };
    }

    final java.util.ArrayList<r> list(String folderId) throws e_2 {
        File folder = session.file(folderId);
        if (!folder.isDirectory()) throw new e_2("not_found", e_2.c_2.OTHER, new c.b.a.a.j.l("not_found", 404, null));
        java.util.ArrayList<r> items = new java.util.ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) items.add(session.item(f));
        }
        return items;
    }
}
