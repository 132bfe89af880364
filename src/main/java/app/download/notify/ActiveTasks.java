package app.download.notify;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Ids of the downloads the worker threads are busy with.
 */
public class ActiveTasks {
    public static ActiveTasks instance;
    public final Collection<Long> taskIds = new ConcurrentLinkedQueue<>();

    public static synchronized ActiveTasks getInstance() {
        if (instance == null) {
            instance = new ActiveTasks();
        }
        return instance;
    }

    public void add(long taskId) {
        taskIds.add(taskId);
    }
}
