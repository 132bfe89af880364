package app.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs jobs off the UI thread and hands their results back on it. A job started for a download
 * (its id) is held in holders while the download runs; hasHolder tells late progress updates
 * whether to post.
 */
public class TaskRunner {
    public static TaskRunner instance;

    public final Map<Long, ThreadHolder> holders = new HashMap<>();

    /** Builds a result off the UI thread (run), then uses it on the UI thread (success). */
    public interface Job {
        Object run();

        void success(Object result);
    }

    public interface TaskCallback extends Job {
    }

    public static class TaskWrapper<T> {
        public final Job job;

        public TaskWrapper(Job job) {
            this.job = job;
        }
    }

    public static class ThreadHolder<T> {
        public WorkerThread thread;
        public T task;

        public ThreadHolder(T task) {
            this.task = task;
        }

        /**
         * Runs the action's job on a new worker thread named name (on this thread when inline),
         * its result going to success on the UI thread.
         */
        public static void schedule(ThreadHolder holder, TaskWrapper action, boolean inline, String name) {
            WorkerThread worker = new WorkerThread(action, name);
            if (inline) {
                worker.run();
                return;
            }
            holder.thread = worker;
            worker.start();
        }

        public static class WorkerThread extends Thread {
            public volatile boolean running = true;
            public TaskWrapper target;

            public WorkerThread(TaskWrapper target, String name) {
                super(name);
                this.target = target;
            }

            @Override
            public void run() {
                final TaskWrapper action = target;
                if (action == null) return;
                final Object result = action.job.run();
                if (running)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            action.job.success(result);
                        }
                    });
                running = false;
            }
        }
    }

    public static TaskRunner getInstance() {
        if (instance == null)
            instance = new TaskRunner();
        return instance;
    }

    public boolean hasHolder(long id) {
        return holders.containsKey(id);
    }

    /**
     * Ends the download's holder: true the first time (the finish is to be handled), false when
     * it was already handled or never started here.
     */
    public boolean shouldProcess(long id) {
        return holders.remove(id) != null;
    }

    public void submit(long id, TaskWrapper action) {
        ThreadHolder.schedule(new ThreadHolder<>(null), action, false, "TR" + id);
    }
}
