// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxException: a() is the server's JSON error (null for transport errors), b() the error type.
package c.b.a.a;

import c.b.a.a.j.l;

public class e_2 extends Exception {
    public enum c_2 { NETWORK_ERROR, OTHER }

    /** RefreshFailure: the stored sign-in can no longer be used. */
    public static class f_2 extends e_2 {
        public f_2(String message) {
            super(message, c_2.OTHER, null);
        }
    }

    public final c_2 type;
    public final l error;

    public e_2(String message, c_2 type, l error) {
        super(message);
        this.type = type;
        this.error = error;
    }

    public l a() {
        return error;
    }

    public c_2 b() {
        return type;
    }
}
