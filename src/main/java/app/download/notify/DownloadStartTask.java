package app.download.notify;

import android.app.Notification;

import app.library.items.BaseView;
import app.storage.TaskRunner;

/**
 * Posts the first progress notification (0%) of a download that has just started writing.
 */
public class DownloadStartTask implements TaskRunner.Job {
    public final DownloadNotifier notifier;
    public final BaseView task;
    public final String folderPath;
    public final long taskId;

    public DownloadStartTask(DownloadNotifier notifier, BaseView task, String folderPath, long taskId) {
        this.notifier = notifier;
        this.task = task;
        this.folderPath = folderPath;
        this.taskId = taskId;
    }

    @Override
    public Object run() {
        return new ProgressNotificationTask(notifier, task, 1000, 0, 0f, 0L, (int) taskId).run();
    }

    @Override
    public void success(Object result) {
        notifier.lastUpdateTime = System.currentTimeMillis();
        // like the later progress updates, posted only while the download runs
        if (notifier.notificationManager != null && TaskRunner.getInstance().hasHolder((int) taskId)) {
            notifier.notificationManager.notify((int) taskId, (Notification) result);
        }
    }
}
