// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxRequestUpload (new file, or a new version of fileId): q is the file name to give it.
package c.b.a.a.k;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import c.b.a.a.e_2;
import c.b.a.a.j.a0;
import c.b.a.a.j.r;

public class j extends c_2<r> {
    public String q;
    public final InputStream in;
    public final String folderId;
    public final String fileId;

    public j(a0 session, InputStream in, String name, String folderId, String fileId) {
        super(session);
        this.in = in;
        this.q = name;
        this.folderId = folderId;
        this.fileId = fileId;
    }

    @Override
    public r send() throws e_2, IOException {
        File target;
        if (fileId != null) {
            target = session.file(fileId);
            if (!target.isFile()) throw new e_2("not_found", e_2.c_2.OTHER, new c.b.a.a.j.l("not_found", 404, null));
        } else {
            target = new File(session.file(folderId), q);
            if (target.exists()) throw conflict(target);
        }
        copy(in, new FileOutputStream(target), -1);
        return item(target);
    }
}
