/*
 * Turns the end of a download into user feedback: a delayed success notification, or an error
 * notification, a toast and an error report. The constructor makes sure the shared DownloadQueue
 * exists, registers this notifier with the application holder and registers a cancel broadcast
 * receiver. handleDownloadComplete checks the finished file through the file system, or through
 * the content resolver under scoped storage. It stores the song, then either schedules a success
 * notification or hands off to notifyStatus. notifyStatus maps a status code to a message and
 * posts the error notification through TaskRunner. onTaskFinished and scheduleRefresh are
 * ListenerHub callbacks that stop a matching running download and refresh the queue.
 */
package app.download.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import com.tyukla.forel.okun.R;

import app.config.AppConfig;
import app.crash.report.ReportClient;
import app.library.items.BaseView;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.media.library.MusicDbHelper;
import app.media.library.PathUtils;
import app.storage.AppUtils;
import app.storage.TaskRunner;
import app.storage.ToastWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.audio.effects.ui.MusicPlayerActivity;

public final class DownloadNotifier extends BaseNotifier implements ListenerHub.TaskListener {

    public final AppHolder app;
    public final String title;
    /**
     * Observers told onProgress(task, 100) on both success and failure; being a HashSet, a
     * listener added twice is called once.
     */
    public final Set<DownloadListener> listeners;

    public DownloadQueue downloadManager;
    public long lastUpdateTime;


    /**
     * Constructor
     */
    public DownloadNotifier() {
        tag = DownloadNotifier.class.getSimpleName();

        this.app = AppHolder.instance;
        // Only the first notifier creates the queue; later notifiers reuse the existing instance,
        // which stays bound to the notifier that created it.
        if (DownloadQueue.instance == null) {
            DownloadQueue.instance = new DownloadQueue(DownloadNotifier.this);
        }

        this.downloadManager = DownloadQueue.instance;

        this.title = app.getLocalizedString(R.string.mmntier_eai);
        this.listeners = new HashSet<>();

        // Registers with the application holder so its task callbacks can reach this notifier.
        app.addListener(DownloadNotifier.this);
        // A new receiver for the "ZZF" action is registered each time a notifier is constructed.
        app.registerReceiver(new DownloadCancelReceiver(), new IntentFilter("ZZF"));
    }


    /**
     * get notification
     *
     * @param downloadNotifier the notifier holding the channel ids
     * @param contentIntent    the pending intent
     * @param title            the title
     * @param content          the content
     * @param ticker           the ticker
     * @param iconId           the icon identifier
     * @param app              the application context
     * @param id               the notification id
     * @param channel          index of the notification channel
     * @return the notification
     */
    public static Notification buildNotification(DownloadNotifier downloadNotifier, PendingIntent contentIntent,
                                                 String title, String content, String ticker, int iconId, Context app, int id, int channel) {

        Notification notification;
        NotificationCompat.Builder notificationBuilder;

        // Channel ids are passed only on API 26 and above (SDK_INT > 25), where notification
        // channels exist; channel must be a valid index into channelIds.
        if (Build.VERSION.SDK_INT > 25)
            notificationBuilder = new NotificationCompat.Builder(app, downloadNotifier.channelIds[channel]);
        else notificationBuilder = new NotificationCompat.Builder(app, (String) null);


        if (contentIntent != null) notificationBuilder.setContentIntent(contentIntent);

        if (title != null) notificationBuilder.setContentTitle(title);

        if (content != null) notificationBuilder.setContentText(content);


        notificationBuilder.setSmallIcon(iconId);

        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setDefaults(4);


        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setTicker(ticker);
        notification = notificationBuilder.build();

        return notification;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with no zero padding, dropping the
     * sub-second part; e.g. 3725000 ms is 3725 s, then 62 min 5 s, then 1 h 2 min, giving "1:2:5".
     */
    public static String formatDuration(DownloadNotifier downloadNotifier, long millis) {

        long totalSeconds = millis / 1000;
        int seconds = (int) totalSeconds;
        int minutes = 0;
        int hours = 0;

        // Under a minute the raw second count is used as is, e.g. 45000 ms gives "0:0:45".
        if (totalSeconds >= 60) {
            minutes = (int) (totalSeconds / 60);
            seconds = (int) (totalSeconds - 60 * minutes);
            if (minutes >= 60) {
                hours = minutes / 60;
                minutes = minutes - 60 * hours;
            }
        }

        return hours + ":" + minutes + ":" + seconds;
    }


    /**
     * Does nothing unless TaskRunner accepts the task's request id. Success needs a readable file
     * larger than 10000 bytes; the song is then stored, a FileItem is built and its status looked
     * up, the progress notification is cancelled and a success notification is scheduled one
     * second later. The outcome is applied in the finally block.
     */
    public void handleDownloadComplete(final BaseView task) {

        if (!TaskRunner.getInstance().shouldProcess(task.getRequestId())) {
            return;
        }

        // cleared when the file is missing or too small, or on an error; decides the outcome in finally
        boolean notifyOK = true;
        // Stays -1 except on the too-small-file branch; -1 falls to notifyStatus's default
        // message.
        int failStatus = -1;
        try {
            // Under scoped storage the local path is a content URI opened through the content
            // resolver; otherwise it is a plain file path.
            boolean scopedStorage = AppUtils.isScopedStorage();

            if (!scopedStorage) {
                final File file = new File(task.getLocalPath());
                boolean exists = file.exists();
                // Diagnostic text reused by the error reports below.
                String info = "directLink : " + task.directLink + "   path : " + task.getPath() + "   exists " + exists + "   KIND " + task.kind;
                if (exists) {
                    // Files of 10000 bytes or less count as failed downloads.
                    if (file.length() > 10000) {


                        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(AppHolder.getInstance());
                        musicDbHelper.insertDownloadSong(task);


                        File file2 = new File(task.getLocalPath());
                        long lastModified = file2.lastModified();

                        String name = task.title;

                        if (name == null || "<unknown>".equals(name)) {
                            name = task.getTitle();
                        }

                        // The id comes from MediaManager.makeId over the file's last-modified time
                        // and its path.
                        FileItem fileItem = new FileItem(MediaManager.getInstance().makeId(lastModified, task.getLocalPath()), name, task.getLocalPath());


                        // Loads the class by name, builds it with its no-argument constructor and
                        // calls the method with fileItem; any failure along the way is swallowed,
                        // so the download flow continues either way.
                        for (String className : new String[]{
                                "app.TrackActions"}) {
                            try {
                                Class<?> cls = Class.forName(className);
                                Object instance = cls.getConstructor().newInstance();
                                for (String methodName : new String[]{"changeTrackBackupStatusAfterDownload"}) {
                                    try {
                                        cls.getDeclaredMethod(methodName, FileItem.class).invoke(instance, fileItem);
                                    } catch (Exception ee) {
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Only a status of 1 to 200, or a negative one, triggers report 36; e.g.
                        // 150 is reported, while 0 and 250 are not.
                        int status = AppHolder.getInstance().getDatabase().getStatus(fileItem);
                        boolean neObnovdira = (status > 200);


                        if (!neObnovdira && status != 0) {
                            String exists2 = "    exists:" + exists;
                            new ReportClient().reportError(36, "n d track (" + task.getTitle() + ") added " + neObnovdira + "   path " + task.getPath() + "   ldy : " + task.getLocalPath() + "   " + (exists2) + "     status " + status);
                        }


                        // The whole task URL is percent-encoded with Uri.encode before parsing, so
                        // it is carried as the intent's opaque data.
                        final PendingIntent contentIntent = createPendingIntent(app, Uri.parse(Uri.encode(task.getUrl())));


                        // Makes sure channel 1 exists before notifying on it; the result is cached
                        // in channelObjects[1].
                        channelObjects[1] = AppUtils.createNotificationChannelIfNeeded(channelObjects[1], channelIds[1], notificationManager);

                        // The request id is narrowed to int; cancelling clears any existing
                        // notification with that id before the delayed one is posted.
                        final int notificationId = (int) task.getRequestId();
                        notificationManager.cancel(notificationId);

                        DelayedNotifyRunnable delayedNotifyRunnable = new DelayedNotifyRunnable(this, task, contentIntent);
                        android.os.Handler handler = new android.os.Handler();
                        // Handler() binds to the calling thread's Looper, so this method must run
                        // on a Looper thread; the runnable fires after one second.
                        handler.postDelayed(delayedNotifyRunnable, 1000L);
                    } else {
                        // This branch records status 419, which the finally block then reports.
                        notifyOK = false;

                        final String sizeInfo = info + "    size " + file.length();

                        // Reads the small file on a background thread and appends its text to
                        // report 6; readLine strips the line breaks.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                StringBuilder text = new StringBuilder();
                                try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                                    String line;

                                    while ((line = br.readLine()) != null) {
                                        text.append(line);
                                    }
                                } catch (Exception readEx) {
                                    readEx.printStackTrace();
                                    text.append("error while read");
                                }

                                new ReportClient().reportError(6, sizeInfo + "   content: " + text);
                            }
                        }).start();

                        failStatus = 419;
                    }
                } else {
                    // A missing file is reported with code 6 and leaves failStatus at -1.
                    notifyOK = false;
                    new ReportClient().reportError(6, info);
                }
            } else {
                // If the URI cannot be opened this throws and the outer catch clears notifyOK;
                // getStatSize gives -1 for a non-regular file, which counts as too small.
                ParcelFileDescriptor fd = AppHolder.getInstance().getContentResolver().openFileDescriptor(Uri.parse(task.getLocalPath()), "r");
                long fileSize = fd.getStatSize();
                fd.close();

                // On this path a size of 10000 or less clears notifyOK, so the finally block
                // reports a failure.
                if (fileSize > 10000) {
                    MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(AppHolder.getInstance());
                    musicDbHelper.insertDownloadSong(task);


                    String info2 = "";

                    // Fetches the MediaStore row for the URI to get the id, volume, relative path
                    // and display name used to rebuild a file path.
                    Cursor cursor = AppHolder.getInstance().getContentResolver().query(Uri.parse(task.getLocalPath()), new String[]{MediaStore.Audio.Media._ID, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.VOLUME_NAME, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
                    info2 += "c:" + (cursor == null) + "_" + (cursor == null ? "" : cursor.moveToFirst()) + "__" + task.getLocalPath();

                    // A null cursor or empty row skips the notification but leaves notifyOK true,
                    // so finally still takes the success path.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            try {

                                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                                String dn = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.VOLUME_NAME));
                                String rp = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH));

                                String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                                cursor.close();

                                info2 += ";id:" + id + ";v:" + dn + ";rp:" + rp + ";dn:" + name;

                                boolean neNaden = false;
                                // A null relative path falls back to a path resolved from the
                                // audio id, then to "Music/"; the flag makes report 262 go out
                                // after scheduling.
                                if (rp == null) {
                                    neNaden = true;
                                    rp = PathUtils.getPath(AppUtils.audioUriFromId(id));
                                    if (rp == null) {
                                        rp = "Music/";
                                    }
                                    info2 += ";rp2:" + rp;
                                }

                                String name2 = task.title;
                                if (name2 == null || "<unknown>".equals(name2)) {
                                    name2 = task.getTitle();
                                }
                                // The primary external volume maps to /storage/emulated/0 and
                                // others to /storage/<volume>, with "/" added before rp if
                                // missing; e.g. the primary volume, rp "Music/" and name "a.mp3"
                                // give "/storage/emulated/0/Music/a.mp3".
                                FileItem fileItem = new FileItem(id, name2, (dn.equals(MediaStore.VOLUME_EXTERNAL_PRIMARY) ? "/storage/emulated/0" : "/storage/" + dn) + (!rp.startsWith("/") ? "/" + rp : rp) + name);


                                for (String className : new String[]{
                                        "app.TrackActions"}) {
                                    try {
                                        Class<?> cls = Class.forName(className);
                                        Object instance = cls.getConstructor().newInstance();
                                        for (String methodName : new String[]{"changeTrackBackupStatusAfterDownload"}) {
                                            try {
                                                cls.getDeclaredMethod(methodName, FileItem.class).invoke(instance, fileItem);
                                            } catch (Exception ee) {
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                int status = AppHolder.getInstance().getDatabase().getStatus(fileItem);

                                // On this path the status only goes into the diagnostic text; no
                                // report is based on it.
                                info2 += ";st:" + status;


                                final PendingIntent contentIntent = createPendingIntent(app, Uri.parse(Uri.encode(task.getUrl())));


                                channelObjects[1] = AppUtils.createNotificationChannelIfNeeded(channelObjects[1], channelIds[1], notificationManager);

                                final int notificationId = (int) task.getRequestId();
                                notificationManager.cancel(notificationId);

                                DelayedNotifyAltRunnable delayedNotifyAltRunnable = new DelayedNotifyAltRunnable(this, task, contentIntent);
                                android.os.Handler handler = new android.os.Handler();
                                handler.postDelayed(delayedNotifyAltRunnable, 1000L);

                                if (neNaden) {
                                    new ReportClient().reportError(262, "downloadcompleteA err:" + info2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ReportClient().reportError(262, "downloadcompleteB err:" + e.getMessage() + "  " + e.getClass().getSimpleName() + " " + info2);
                            }
                        }
                        cursor.close();
                    }
                } else {
                    notifyOK = false;
                }
            }
        } catch (final Exception e) {
            // Exceptions here are printed and clear notifyOK, so the finally block reports
            // a failure.
            e.printStackTrace();
            notifyOK = false;
        } finally {
            // Success sets status 2, sends listeners 100 and, outside scoped storage, asks the
            // media scanner to index the file path; failure goes to notifyStatus with failStatus.
            if (notifyOK) {
                task.status = 2;
                for (DownloadListener listener : listeners) {
                    listener.onProgress(task, 100);
                }

                if (!AppUtils.isScopedStorage()) {
                    MediaScannerConnection.scanFile(app, new String[]{task.getLocalPath()}, null, null);
                }
            } else {
                notifyStatus(task, failStatus, "");
            }
        }
    }


    /**
     * Always files an error report, code 4 for a null task and 5 otherwise, and skips
     * updateTaskState only for status 414. With a null task the switch, the notification and the
     * listener updates are skipped.
     */
    public void notifyStatus(final BaseView task, final int status, final String info) {
        new ReportClient().reportError(task == null ? 4 : 5, task == null ? "NULL " + info : " status " + status + "   " + task.artist + "   " + task.path + "   " + info);
        if (status != 414) {
            updateTaskState(task, false);
        }
        String msg = null;
        if (task == null) {
            // no handling
        } else {
            PendingIntent contentIntent = null;
            // Most cases append the status in parentheses and the toast appends it again; e.g. 301
            // yields a toast reading "<text> (301)  (301)". Cases taking text from AppConfig
            // append nothing here.
            switch (status) {
                case 301: {
                    msg = app.getLocalizedString(R.string.rohr_runsagtoto_eneoe_rg) + " (" + status + ")";
                    break;
                }
                case 302: {
                    msg = app.getLocalizedString(R.string.no_dusentmud) + " (" + status + ")";
                    break;
                }
                case 400:
                case 409: {
                    msg = app.getLocalizedString(R.string.imorgok_nro_lsngrude_wan) + " (" + status + ")";
                    break;
                }
                case 401: {
                    msg = app.getLocalizedString(R.string.nooonecn_cnti) + " (" + status + ")";
                    break;
                }
                case 402: {

                    // For 402 the retry counter is raised only when the task type is 1.
                    if (task.type == 1) {
                        task.incrementRetry();
                    }
                    msg = AppConfig.getInstance().arLabelTwelve;
                    break;
                }
                case 403:
                case 405: {
                    msg = AppConfig.getInstance().arLabelThirteen;
                    break;
                }
                case 404: {
                    msg = AppConfig.getInstance().tokenKey;
                    break;
                }
                case 406: {

                    // 406 prefers the task's errorDetail, with artist and path, over the
                    // configured text.
                    if (task.errorDetail == null) {
                        msg = AppConfig.getInstance().nonceKey;
                    } else {
                        msg = task.errorDetail + " : " + task.artist + "   " + task.path;
                    }
                    break;
                }
                case 407: {
                    msg = AppConfig.getInstance().secretKey;
                    break;
                }
                case 408: {
                    msg = AppConfig.getInstance().stateKey;
                    break;
                }
                case 412: {
                    msg = app.getLocalizedString(R.string.iceildne_ncnaofot);
                    break;
                }
                case 414: {
                    // 414 is the only case with a content intent: tapping opens the player with
                    // the task's path as data.
                    Uri uri = Uri.parse(task.path);
                    contentIntent = createPendingIntent(app, uri);
                    msg = AppConfig.getInstance().arLabelFourteen;
                    break;
                }
                case 415:
                case 416: {
                    msg = app.getLocalizedString(R.string.on_aitoorblia_nie_ltswct) + task.artist + "   " + task.path + "    (" + status + ")";
                    break;
                }
                case 417:
                case 418: {
                    msg = app.getLocalizedString(R.string.tniri_wfl_eda_e_tdoso) + " (" + status + ")";
                    break;
                }
                default: {
                    msg = app.getLocalizedString(R.string.rrero) + " (" + status + ")";
                    break;
                }
            }

            // Keyed by itemId, while handleDownloadComplete cancels by request id.
            notificationManager.cancel((int) task.itemId);

            // Channel 2 carries the error notifications.
            channelObjects[2] = AppUtils.createNotificationChannelIfNeeded(channelObjects[2], channelIds[2], notificationManager);


            final String text = msg;
            final PendingIntent pendingIntent = contentIntent;
            // Building the notification and posting it are handed to TaskRunner under the item id;
            // msg and contentIntent are copied into finals for the anonymous class.
            TaskRunner.getInstance().submit(task.itemId, new TaskRunner.TaskWrapper<>(new TaskRunner.TaskCallback() {
                @Override
                public Object run() {
                    // The message becomes the title and the task title becomes the content text.
                    return buildNotification(DownloadNotifier.this, pendingIntent, text, task.title, AppConfig.getInstance().arLabelThree, R.mipmap.icon_small, app, (int) task.itemId, 2);
                }

                @Override
                public void success(Object o) {
                    Notification notification = (Notification) o;
                    notificationManager.notify((int) task.itemId, notification);
                }
            }));


            //update ui
            task.status = 6;
            // Listeners get 100 on failure as well, so they must read task.status to tell the
            // outcome.
            for (DownloadListener listener : listeners) {
                listener.onProgress(task, 100);
            }
        }


        BaseActivity activity = app.currentActivity;
        // The toast needs a live current activity and is posted to its UI thread, since this
        // method may be called off it.
        if (activity != null && !activity.isFinishing()) {
            final String message = msg;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastWrapper.makeCustomToast(activity, message + "  (" + status + ")", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds a back stack as TaskStackBuilder does: MusicPlayerActivity's declared parent
     * activities, farthest ancestor first, then the player intent with the URI and an extra; e.g.
     * a parent chain A to B to player gives [A, B, player].
     */
    public final PendingIntent createPendingIntent(Context app, Uri uri) {
        PendingIntent contentIntent;


        Intent intent;
        intent = new Intent(app, MusicPlayerActivity.class);

        intent.setData(uri);

        intent.putExtra("whcta", "exdc");


        ArrayList<Intent> systemParentIntents = new ArrayList<Intent>();


        ComponentName target = new ComponentName(app, MusicPlayerActivity.class);
        // Walk up the declared parent activities, each one placed before its child.
        Intent parentIntent;
        // insertAt is 0, so each newly found parent goes to the front of the list.
        final int insertAt = systemParentIntents.size();
        try {
            parentIntent = NavUtils.getParentActivityIntent(app, target);
            while (parentIntent != null) {
                systemParentIntents.add(insertAt, parentIntent);
                parentIntent = NavUtils.getParentActivityIntent(app, parentIntent.getComponent());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
        systemParentIntents.add(intent);

        if (systemParentIntents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }

        Intent[] intentsArray = systemParentIntents.toArray(new Intent[systemParentIntents.size()]);
        // Only the root intent, copied first, gets NEW_TASK, CLEAR_TASK and TASK_ON_HOME, so
        // launching replaces any existing task and back leads home.
        intentsArray[0] = new Intent(intentsArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // With request code 0 and FLAG_UPDATE_CURRENT, calls whose intents match, data included,
        // share one PendingIntent whose extras take the newest values.
        contentIntent = PendingIntent.getActivities(app, 0, intentsArray,
                PendingIntent.FLAG_UPDATE_CURRENT, null);
        return contentIntent;
    }

    @Override
    public void finalize() throws Throwable {
        // On garbage collection this notifier is removed from the hub's listener list, if the hub
        // exists.
        ListenerHub listenerHub = AppHolder.instance.listenerHub;
        if (listenerHub != null) {
            listenerHub.listeners.remove(this);
        }
        super.finalize();
    }

    @Override
    public int onTaskFinished(long taskId, boolean isAlbum) {
        DownloadQueue queue = downloadManager;
        // 1 when the task was found running or queued, 3 otherwise
        int byUser = 3;

        for (int i = 0; i < 4; i++) {
            DownloadQueue.DownloadThread thread = queue.threads[i];

            MediaItem mediaItem = thread.task;
            long id = mediaItem == null ? -13L : mediaItem.itemId;

            if (id == taskId) {
                thread.lastTaskId = taskId;
                thread.lastTaskId = taskId;
                if (thread.httpRequest != null) thread.httpRequest.disconnect();

                byUser = 1;

                if (thread.waiting) {
                    // Object.notify requires holding the thread's monitor; it wakes the thread
                    // waiting on it.
                    synchronized (thread) {
                        thread.notify();
                    }
                }
            }
        }

        // Queued items only affect the return value; they are not removed here.
        if (queue.taskQueue.size() > 0) {
            for (BaseView item : queue.taskQueue) {
                if (taskId == item.itemId) {
                    byUser = 1;
                }
            }
        }

        return byUser;
    }

    @Override
    public void scheduleRefresh(boolean isUserTask, boolean isAlbum) {
        if (downloadManager == null) {
            return;
        }

        if (isUserTask) {
            QueueRefreshRunnable refreshRunnable = new QueueRefreshRunnable(downloadManager, isAlbum);
            new Handler().postDelayed(refreshRunnable, isAlbum ? 5000L : 0L);
        }
    }
}
