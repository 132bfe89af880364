// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxJsonObject creator for one class.
package c.b.a.a.j;

public class v {
    public final Class<?> type;

    public v(Class<?> type) {
        this.type = type;
    }
}
