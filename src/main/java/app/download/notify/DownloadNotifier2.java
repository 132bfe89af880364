package app.download.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.library.items.BaseView;
import app.library.items.MediaItem;
import app.storage.AppUtils;
import app.storage.ToastWrapper;

/**
 * Lazy singleton that queues downloads. startDownload expects strategy to be a DownloadNotifier.
 */
public class DownloadNotifier2 {

    public static DownloadNotifier2 instance;

    public DownloadStrategy strategy;

    {
        strategy = new DownloadNotifier();
    }

    public static DownloadNotifier2 getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier2();
        }
        return instance;
    }

    public void startDownload(MediaItem tag) {

        // This throws ClassCastException if strategy is set to another DownloadStrategy.
        DownloadNotifier notifier = (DownloadNotifier) strategy;

        boolean hasPermission = false;
        BaseActivity contextWrapper = notifier.app.currentActivity;
        // The permission check needs a live activity. With no activity, nothing is queued and no
        // toast is shown.
        if (null != contextWrapper && contextWrapper.checkStoragePermission(true)) {
            hasPermission = true;
        } else {
            if (null != notifier.app.currentActivity) {
                ToastWrapper.makeCustomToast(notifier.app.currentActivity, notifier.app.currentActivity.getLocalizedString
                        (R.string.rrero) + " CAN'T WRITE, PERMISSION REQUIRED", Toast.LENGTH_LONG).show();
            }
        }
        if (hasPermission) {

            // An item without a path only gets an error toast. contextWrapper is non-null here
            // because hasPermission requires it.
            if (null == tag.getPath()) {

                ToastWrapper toast = ToastWrapper.makeCustomToast(contextWrapper, contextWrapper.getLocalizedString(R.string
                        .rrero), Toast
                        .LENGTH_LONG);
                toast.show();

            } else {

                if (notifier.notificationManager == null) {
                    notifier.notificationManager = (NotificationManager) notifier.app.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                // The channel is created on first use and stored back, so later calls pass the
                // existing channel.
                Object channel = AppUtils.createNotificationChannelIfNeeded(notifier.channelObjects[0], notifier
                        .channelIds[0], notifier
                        .notificationManager);
                notifier.channelObjects[0] = channel;


                // All notifiers share one DownloadQueue, created with whichever notifier arrives
                // first.
                if (null == notifier.downloadManager) {

                    if (DownloadQueue.instance == null) {
                        DownloadQueue.instance = new DownloadQueue(notifier);
                    }
                    notifier.downloadManager = DownloadQueue.instance;
                }

                notifier.downloadManager.taskQueue.add((BaseView) tag);

            }
        }
    }
}
