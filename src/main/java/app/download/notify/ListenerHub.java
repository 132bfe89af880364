package app.download.notify;

import java.util.HashSet;
import java.util.Set;

/**
 * The application's register of download task listeners (AppHolder.addListener).
 */
public class ListenerHub {
    public final Set<TaskListener> listeners = new HashSet<>();

    public interface TaskListener {
        /**
         * Stops the task with this id; 1 when it was running or queued, 3 otherwise.
         */
        int onTaskFinished(long taskId, boolean isAlbum);

        void scheduleRefresh(boolean isUserTask, boolean isAlbum);
    }
}
