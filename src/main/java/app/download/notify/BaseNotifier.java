package app.download.notify;

import android.app.NotificationManager;

import app.library.items.BaseView;
import app.storage.TaskRunner;

/**
 * Notification state shared by the download notifiers: one channel for progress (0), one for
 * finished downloads (1) and one for failures (2).
 */
public abstract class BaseNotifier implements DownloadStrategy {
    public String tag;
    public String lastTag;
    public NotificationManager notificationManager;
    public final Object[] channelObjects = new Object[3];
    public final String[] channelIds = {"download_progress", "download_done", "download_error"};

    /**
     * Ends the task's progress notifications: its holder leaves the task runner, so later progress
     * results are no longer posted. A cancelled task also loses the notification it shows.
     */
    public void updateTaskState(BaseView task, boolean cancelled) {
        if (task == null) return;
        TaskRunner.getInstance().holders.remove(task.itemId);
        task.state = 0;
        if (cancelled && notificationManager != null) {
            notificationManager.cancel((int) task.itemId);
        }
    }
}
