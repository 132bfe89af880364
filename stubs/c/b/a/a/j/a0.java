// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxSession. Sign-in (b_2) is a plain stand-in: it signs in the user named by the system property
// "box.user" (default box.user@localhost) without asking for a password, and remembers it, so the
// next session of the same user is already signed in. c_2 signs out. c_4 hears of both.
package c.b.a.a.j;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import c.b.a.a.e_2;
import c.b.a.a.g;
import c.b.a.a.h.c_2.c_3;
import c.b.a.a.h.c_2.f_2;

public class a0 {
    public static ThreadPoolExecutor o = new c.b.a.a.l.f_2();
    public String j;
    public boolean k;
    public c_3 c_4;
    public Context b;
    public String n;
    public w user;

    public a0(Context context, String userId, String clientId, String secret, String redirect) {
        b = context;
        f_2 info = userId == null ? null : c.b.a.a.h.c_2.e.e(context).get(userId);
        if (info != null) user = info.user;
    }

    public w u() {
        return user;
    }

    /** Brings a running sign-in to the front; this stand-in shows no sign-in screen. */
    public void y() {
    }

    public File store() {
        return b.getDir("box_store", Context.MODE_PRIVATE);
    }

    public File file(String id) {
        return "0".equals(id) ? store() : new File(store(), id);
    }

    public r item(File f) {
        String id = f.getAbsolutePath().substring(store().getAbsolutePath().length() + 1);
        return f.isDirectory() ? new r(id, f.getName(), 0) : new n(id, f.getName(), f.length());
    }

    /** Sign-in request. */
    public static class b_2 extends c.b.a.a.k.c_2<a0> {
        public static class b_3 {
            public c.b.a.a.k.c_2 a;
        }

        public boolean p;
        public a0 o;

        public b_2(a0 session) {
            super(session);
            o = session;
        }

        public g<a0> s() {
            return new g<>(this);
        }

        @Override
        public a0 send() {
            f_2 info = c.b.a.a.h.c_2.e.add(session.b, System.getProperty("box.user", "box.user@localhost"));
            session.user = info.user;
            if (session.c_4 != null) session.c_4.r(info);
            return session;
        }

        @Override
        public void failed(e_2 error) {
            if (session.c_4 != null) session.c_4.c(null, error);
        }
    }

    /** Sign-out request. */
    public static class c_2 extends c.b.a.a.k.c_2<a0> {
        public c_2(a0 session) {
            super(session);
        }

        @Override
        public a0 send() {
            f_2 info = new f_2(session.user);
            if (session.user != null) c.b.a.a.h.c_2.e.remove(session.b, session.user.login);
            session.user = null;
            if (session.c_4 != null) session.c_4.a(info, null);
            return session;
        }
    }
}
