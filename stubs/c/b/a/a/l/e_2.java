// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// SdkUtils: g = isBlank, f = isEmpty.
package c.b.a.a.l;

public class e_2 {
    public static boolean g(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean f(String s) {
        return s == null || s.isEmpty();
    }
}
