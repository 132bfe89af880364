// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxItem: D() id, E() name, F() size.
package c.b.a.a.j;

public class r {
    public final String id;
    public final String name;
    public final long size;

    public r(String id, String name, long size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public String D() {
        return id;
    }

    public String E() {
        return name;
    }

    public Long F() {
        return size;
    }
}
