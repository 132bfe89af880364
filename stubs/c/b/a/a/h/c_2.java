// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxAuthentication: the signed-in users, kept in the preferences "box_auth"; d.a(ctx) is the last
// one; c_3 is the AuthListener (r created, a logged out, c failed, d refreshed); f_2 the auth info.
package c.b.a.a.h;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import c.b.a.a.j.w;

public class c_2 {
    public interface c_3 {
        void r(f_2 info);

        void a(f_2 info, Exception e);

        void c(f_2 info, Exception e);

        void d(f_2 info);
    }

    public static class f_2 {
        public final w user;

        public f_2(w user) {
            this.user = user;
        }

        public w D() {
            return user;
        }

        public String B() {
            return user == null ? null : user.login;
        }
    }

    public static class Store {
        public String a(Context context) {
            return prefs(context).getString("last", null);
        }
    }

    public static final c_2 e = new c_2();
    public final Store d = new Store();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("box_auth", Context.MODE_PRIVATE);
    }

    public Map<String, f_2> e(Context context) {
        Map<String, f_2> map = new HashMap<>();
        for (String login : prefs(context).getStringSet("users", new HashSet<String>())) map.put(login, new f_2(new w(login)));
        return map;
    }

    public synchronized f_2 add(Context context, String login) {
        Set<String> users = new HashSet<>(prefs(context).getStringSet("users", new HashSet<String>()));
        users.add(login);
        prefs(context).edit().putStringSet("users", users).putString("last", login).apply();
        return new f_2(new w(login));
    }

    public synchronized void remove(Context context, String login) {
        Set<String> users = new HashSet<>(prefs(context).getStringSet("users", new HashSet<String>()));
        users.remove(login);
        prefs(context).edit().putStringSet("users", users).remove("last").apply();
    }
}
