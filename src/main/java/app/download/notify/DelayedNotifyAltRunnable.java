package app.download.notify;

import android.app.PendingIntent;

import app.library.items.BaseView;
import app.storage.TaskRunner;

/**
 * Posts the download-complete notification of a file written through MediaStore.
 */
public class DelayedNotifyAltRunnable implements Runnable {
    public final DownloadNotifier notifier;
    public final BaseView task;
    public final PendingIntent contentIntent;

    public DelayedNotifyAltRunnable(DownloadNotifier notifier, BaseView task, PendingIntent contentIntent) {
        this.notifier = notifier;
        this.task = task;
        this.contentIntent = contentIntent;
    }

    @Override
    public void run() {
        TaskRunner.getInstance().submit(task.itemId, new TaskRunner.TaskWrapper<>(new MusicNotifyAltTask(notifier, contentIntent, task)));
    }
}
