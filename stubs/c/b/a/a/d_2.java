// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxConfig: client id (c), secret (d), flags (a, b) and the application context (e).
package c.b.a.a;

import android.content.Context;

public class d_2 {
    public static String c;
    public static String d;
    public static boolean a;
    public static boolean b;
    public static Context e;
}
