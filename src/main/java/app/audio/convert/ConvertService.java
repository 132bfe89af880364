/*
 * Runs a queue of audio conversions inside a foreground service. A ConvertThread walks the shared
 * ConversionController singleton from its current index. It converts each task by content URI
 * under scoped storage or by File otherwise, refreshes the progress notification before and after
 * each item, and registers successful outputs with the music library. The thread and the service
 * share state only through that controller's stopped, index, items, current and service fields.
 * The notification's cancel button sends this service an intent carrying id 111, which
 * onStartCommand turns into a controller stop and a service shutdown.
 */
package app.audio.convert;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tyukla.forel.okun.R;

import app.audio.queue.FfmpegProgressListener;
import app.audio.queue.MediaScanListener;
import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.config.AppConfig;
import core.app.media.audio.base.converter.ConversionController;
import core.app.media.audio.base.converter.ConversionTask;
import app.storage.AppUtils;

import java.io.File;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public class ConvertService extends Service {

    public Binder binder;
    public ConvertThread converterThread;

    /**
     * Non-static inner thread, so it can clear the enclosing service's converterThread field once
     * the queue loop has ended.
     */
    public final class ConvertThread extends Thread {

        @Override
        public void run() {
            ConversionController queue = ConversionController.getInstance();
            BaseActivity activity = AppHolder.instance.currentActivity;
            // Cleared at the start so that a stop left over from an earlier run does not end this
            // run at its first check.
            queue.stopped = false;

            while (true) {
                // The loop ends when stopped is set or index reaches the item count; an empty
                // queue leaves at once without showing a per-item notification.
                if (queue.stopped || queue.index >= queue.items.size())
                    break;

                // Items done so far over the total, e.g. "0/3" for the first of three items; it is
                // shown after the localized label and handed to this item's progress listener.
                String depth = queue.index + "/" + queue.items.size();

                if (queue.service != null) {
                    queue.service.showProgressNotification(0, AppHolder.instance.getLocalizedString(R.string.nprreipga) + depth);
                }
                queue.current = queue.items.get(queue.index);
                queue.current.state = 0;
                queue.notifyItem(queue.current, -1);
                // Each item gets a fresh listener built with the queue and this item's depth
                // string, so FFmpeg progress is reported against the right position.
                queue.current.converter.setFFmpegCallback(new FfmpegProgressListener(queue, depth));

                // Stopped is checked again because it can be set between the loop test and here;
                // if so, index is not advanced and the loop breaks on its next pass.
                if (!queue.stopped) {
                    ConversionTask item = queue.current;
                    // The result is stored on the task before any of its fields are read below;
                    // scoped storage converts from the URI, otherwise from a File made from the
                    // stored path.
                    item.result = AppUtils.isScopedStorage() ?
                            queue.current.converter.convert(queue.current.uri) :
                            queue.current.converter.convert(new File(queue.current.path));

                    if (queue.service != null) {
                        // The pre-increment here is where index advances; after the first of three
                        // items the text reads "1/3" at 100 percent.
                        queue.service.showProgressNotification(100, ++queue.index + "/" + queue.items.size());
                    }

                    // A result size above zero sets state 2 and registers the output; anything
                    // else sets state 3 and registers nothing.
                    if (queue.current.result.size > 0) {
                        queue.current.state = 2;
                        queue.notifyItem(queue.current, -1);

                        String outputPath = queue.current.result.outputPath;
                        // Under scoped storage outputPath is parsed as a content URI and queried
                        // through the content resolver; the MediaStore row supplies the id, title
                        // and the parts used to rebuild a file-system path.
                        if (AppUtils.isScopedStorage()) {
                            Cursor cursor = AppHolder.instance.getContentResolver()
                                    .query(Uri.parse(outputPath), new String[]{BaseColumns._ID, MediaStore.Audio.Media.RELATIVE_PATH, MediaStore.Audio.Media.VOLUME_NAME, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE}, null, null, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                long itemId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                                String volumeName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.VOLUME_NAME));
                                String relativePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH));
                                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

                                String storagePath = "";
                                // Volume "external_primary" maps to /storage/emulated/0 and any
                                // other volume to /storage/<volume name>; with relative path
                                // "Music/" and display name "a.mp3" the result is
                                // /storage/emulated/0/Music/a.mp3.
                                storagePath += volumeName.equals("external_primary") ? "/storage/emulated/0" : "/storage/" + volumeName;
                                if (!relativePath.startsWith("/"))
                                    relativePath = "/" + relativePath;
                                storagePath += relativePath + displayName;

                                FileItem fileItem = new FileItem(itemId, title, storagePath);
                                AppHolder.instance.musicLibrary.getSortKey(fileItem);
                            }
                            // Closed whether or not a row was found; a null cursor skips both the
                            // read and the close.
                            if (cursor != null)
                                cursor.close();
                        } else {
                            // Without scoped storage the id comes from MediaManager.makeId,
                            // computed over the file's last-modified time and its path.
                            long fileId = MediaManager.getInstance().makeId(new File(outputPath).lastModified(), outputPath);
                            AppConfig.getInstance();

                            String[] pathParts = outputPath.split("/");
                            // The title is the last path segment up to its first dot, so
                            // /music/song.v2.mp3 yields "song".
                            String fileName = pathParts[pathParts.length - 1].split("\\.")[0];

                            FileItem fileItem = new FileItem(fileId, fileName, outputPath);
                            AppHolder.instance.musicLibrary.getSortKey(fileItem);

                            // Asks the system media scanner to index the new file;
                            // MediaScanListener, built with the queue, receives the scan callback.
                            MediaScannerConnection.scanFile(AppHolder.instance, new String[]{outputPath}, null, new MediaScanListener(queue));
                        }
                    } else {
                        queue.current.state = 3;
                        queue.notifyItem(queue.current, -1);
                    }
                }
            }

            if (queue.service != null) {
                // The closing notification shows total over total, e.g. "3/3", with the bar at 0.
                queue.service.showProgressNotification(0, queue.items.size() + "/" + queue.items.size());
            }
            // Drops the service's reference to this thread once the loop has finished.
            converterThread = null;
        }
    }

    /**
     * Binder handed to in-process clients so they can get this service instance and call it
     * directly.
     */
    public class LocalBinder extends Binder {
        public ConvertService getService() {
            return ConvertService.this;
        }
    }

    private static final String CHANNEL_ID = "cschd";

    public ConvertService() {
        getClass().getSimpleName();
        this.binder = new LocalBinder();
    }

    /**
     * Rebuilds the whole notification on every call and posts it through startForeground with one
     * fixed id, so each call replaces the previous notification and keeps the service in the
     * foreground. percent is cast to int for a bar with maximum 100, and depth is shown as given.
     */
    public void showProgressNotification(float percent, String depth) {
        int requestCode = 111;
        int requestExitCode = 112;

        // The cancel button's intent targets this service with extra id 111, which onStartCommand
        // matches; a fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // updates.
        Intent notificationIntent = new Intent(this, ConvertService.class);
        notificationIntent.putExtra("id", requestCode);
        PendingIntent pendingIntent = PendingIntent.getService(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the notification body opens ConversionProgressActivity.
        PendingIntent exitPendingIntent = PendingIntent.getActivity(this, requestExitCode, new Intent(this, ConversionProgressActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.convert_progress_notif);
        remoteViews.setTextViewText(R.id.convert_text, AppHolder.instance.getLocalizedString(R.string.oro_cnetavuerdi));
        remoteViews.setTextViewText(R.id.convert_complete, depth);
        remoteViews.setProgressBar(R.id.convert_progress, 100, (int) percent, false);
        remoteViews.setOnClickPendingIntent(R.id.btn_cancel, pendingIntent);

        NotificationCompat.Builder defaultNotificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        defaultNotificationBuilder.setTicker(AppHolder.instance.getLocalizedString(R.string.oro_cnetavuerdi));
        defaultNotificationBuilder.setSmallIcon(R.mipmap.icon_small);
        defaultNotificationBuilder.setContentTitle(AppHolder.instance.getLocalizedString(R.string.oro_cnetavuerdi));
        defaultNotificationBuilder.setContent(remoteViews);
        // Keeps the many progress updates posted under the same id from alerting the user again.
        defaultNotificationBuilder.setOnlyAlertOnce(true);
        defaultNotificationBuilder.setDefaults(1);
        defaultNotificationBuilder.setVisibility(1);
        defaultNotificationBuilder.setPriority(2);
        defaultNotificationBuilder.setContentIntent(exitPendingIntent);

        startForeground(2127383547, defaultNotificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "csrc";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, description, importance);
            channel.setDescription("csrc");
            channel.enableLights(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only the cancel button's intent, which carries id 111, stops the controller and the
            // service; every other start command falls through to the default handling.
            if (intent.getIntExtra("id", 0) == 111) {
                ConversionController.getInstance().stop();
                stopForeground(true);
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
