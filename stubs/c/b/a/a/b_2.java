// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxApiFile: c delete, d download to a file, f upload a new version, g upload a new file.
package c.b.a.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import c.b.a.a.j.a0;
import c.b.a.a.j.r;

public class b_2 {
    public final a0 session;

    public b_2(a0 session) {
        this.session = session;
    }

    public c.b.a.a.k.k c(String id) {
        return new c.b.a.a.k.k(session, id);
    }

    public c.b.a.a.k.c_2<r> d(final File target, final String id) {
        return new c.b.a.a.k.c_2<r>(session) {
            @Override
            public r send() throws e_2, IOException {
                File source = session.file(id);
                if (!source.isFile()) throw new e_2("not_found", e_2.c_2.OTHER, new c.b.a.a.j.l("not_found", 404, null));
                copy(new FileInputStream(source), new FileOutputStream(target), source.length());
                return item(source);
            }
        };
    }

    public c.b.a.a.k.j f(InputStream in, String fileId) {
        return new c.b.a.a.k.j(session, in, null, null, fileId);
    }

    public c.b.a.a.k.j g(InputStream in, String name, String folderId) {
        return new c.b.a.a.k.j(session, in, name, folderId, null);
    }
}
