// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxError (the server's JSON error): D() code, E() HTTP status, x(key) a text property, u(creator,
// "context_info") the context object, whose v(creator, "conflicts") lists the clashing items.
package c.b.a.a.j;

import java.util.ArrayList;

public class l {
    public static class a_2 {
        public final ArrayList<Object> conflicts;

        public a_2(ArrayList<Object> conflicts) {
            this.conflicts = conflicts;
        }

        public ArrayList v(k creator, String key) {
            return "conflicts".equals(key) ? conflicts : null;
        }
    }

    public final String code;
    public final Integer status;
    public final a_2 context;

    public l(String code, Integer status, a_2 context) {
        this.code = code;
        this.status = status;
        this.context = context;
    }

    public String D() {
        return code;
    }

    public Integer E() {
        return status;
    }

    public String x(String key) {
        return "message".equals(key) ? code : null;
    }

    public Object u(v creator, String key) {
        return "context_info".equals(key) ? context : null;
    }

    @Override
    public String toString() {
        return code + " " + status;
    }
}
