// Stand-in for the Box Android content SDK (no registry serves it; names as the app calls them).
// The "cloud" is a local folder: BoxSession.store() (files are kept there and handed back).
// StringMappedThreadPoolExecutor: a maps each queued task's key (its toString) to the task.
package c.b.a.a.l;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class f_2 extends ThreadPoolExecutor {
    public final Map<String, WeakReference<Runnable>> a = new ConcurrentHashMap<>();

    public f_2() {
        super(1, 1, 3600, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable task) {
        a.put(task.toString(), new WeakReference<>(task));
        super.execute(task);
    }

    @Override
    protected void afterExecute(Runnable task, Throwable t) {
        a.remove(task.toString());
    }
}
