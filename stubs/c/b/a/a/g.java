// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// BoxFutureTask: runs one request on an executor; a failure is handed to the request.
package c.b.a.a;

import java.util.concurrent.FutureTask;

public class g<T> extends FutureTask<T> {
    public g(final c.b.a.a.k.c_2<T> request) {
        super(() -> {
            try {
                return request.o();
            } catch (e_2 error) {
                request.failed(error);
                throw error;
            }
        });
    }
}
