// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// ProgressListener: bytes done and the total (-1 when unknown).
package c.b.a.a.i;

public interface a_2 {
    void a(long progress, long total);
}
