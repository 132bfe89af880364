// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// The thread that runs a logout task of a session.
package c.b.a.a.j;

import c.b.a.a.g;

public class z extends Thread {
    public final a0 session;
    public final g task;

    public z(a0 session, g task) {
        this.session = session;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
