package app.download.notify;

import android.app.PendingIntent;

import app.library.items.BaseView;
import app.storage.TaskRunner;

/**
 * Posts the download-complete notification of a file written to a folder.
 */
public class DelayedNotifyRunnable implements Runnable {
    public final DownloadNotifier notifier;
    public final BaseView task;
    public final PendingIntent contentIntent;

    public DelayedNotifyRunnable(DownloadNotifier notifier, BaseView task, PendingIntent contentIntent) {
        this.notifier = notifier;
        this.task = task;
        this.contentIntent = contentIntent;
    }

    @Override
    public void run() {
        TaskRunner.getInstance().submit(task.itemId, new TaskRunner.TaskWrapper<>(new MusicNotifyTask(notifier, contentIntent, task)));
    }
}
