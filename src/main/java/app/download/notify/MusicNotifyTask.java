/*
 * Builds a download-finished notification on channel 1, titled with a configured label plus the
 * Music directory name, with the task title as its text. success then posts run's result under the
 * task's item id.
 */
package app.download.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Environment;

import com.tyukla.forel.okun.R;

import app.config.AppConfig;
import app.library.items.BaseView;
import app.storage.TaskRunner;

public class MusicNotifyTask implements TaskRunner.TaskCallback {
    public final PendingIntent contentIntent;
    public final BaseView task;
    public final DownloadNotifier notYesdownloadManager;

    public MusicNotifyTask(DownloadNotifier notYesdownloadManager, PendingIntent contentIntent, BaseView task) {
        this.contentIntent = contentIntent;
        this.task = task;
        this.notYesdownloadManager = notYesdownloadManager;
    }


    @Override
    public Object run() {
        String contentText = AppConfig.getInstance().arLabelFour + " : " + Environment.DIRECTORY_MUSIC;
        return DownloadNotifier.buildNotification(notYesdownloadManager, contentIntent, contentText, task.title, AppConfig.getInstance().arLabelThree, R.mipmap.icon_small, notYesdownloadManager.app, (int) task.itemId, 1);
    }

    @Override
    public void success(Object o) {
        Notification notification = (Notification) o;
        notYesdownloadManager.notificationManager.notify((int) task.itemId, notification);
    }
}
