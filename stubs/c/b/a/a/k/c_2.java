// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxRequest: o() sends it (here: acts on the local store) and answers the item, or throws
// BoxException; h is the progress listener. Without a network the request fails as the server
// call would.
package c.b.a.a.k;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import c.b.a.a.e_2;
import c.b.a.a.i.a_2;
import c.b.a.a.j.a0;
import c.b.a.a.j.l;
import c.b.a.a.j.r;

public abstract class c_2<T> {
    public a_2 h;
    public final a0 session;

    public c_2(a0 session) {
        this.session = session;
    }

    public abstract T send() throws e_2, IOException;

    /** Told when o() fails (the sign-in request tells its listener). */
    public void failed(e_2 error) {
    }

    public final T o() throws e_2 {
        ConnectivityManager cm = (ConnectivityManager) session.b.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) throw new e_2("no network", e_2.c_2.NETWORK_ERROR, null);
        try {
            return send();
        } catch (IOException e) {
            e_2 error = new e_2(e.getMessage(), e_2.c_2.NETWORK_ERROR, null);
            error.initCause(e);
            throw error;
        }
    }

    public final r item(File f) {
        return session.item(f);
    }

    /** 409 with the existing item in context_info.conflicts, as the server answers a name clash. */
    public final e_2 conflict(File existing) {
        ArrayList<Object> conflicts = new ArrayList<>();
        conflicts.add(item(existing));
        return new e_2("item_name_in_use", e_2.c_2.OTHER, new l("item_name_in_use", 409, new l.a_2(conflicts)));
    }

    /** Copies in to out, reporting the bytes done to h. */
    public final void copy(InputStream in, OutputStream out, long total) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (h != null) h.a(done, total);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
