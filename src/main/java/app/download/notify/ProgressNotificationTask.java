package app.download.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.MainActivity;
import app.background.AppSettings;
import app.config.AppConfig;
import app.library.items.MediaItem;
import app.storage.TaskRunner;

import java.util.Objects;

/**
 * Builds one progress notification in run() and posts it in success(). Each instance is a fixed
 * snapshot of a single progress update.
 */
public class ProgressNotificationTask implements TaskRunner.Job {
    public final float percent;
    public final long elapsedMillis;
    public final int progress;
    public final int notificationId;
    public final MediaItem download;
    public final DownloadNotifier notifier;

    /**
     * The id argument is never stored. Only notificationId is used when posting.
     */
    public ProgressNotificationTask(DownloadNotifier notifier, MediaItem download, int id, int progress,
                                    float percent, long elapsedMillis, int notificationId) {
        this.notifier = notifier;
        this.download = download;
        this.progress = progress;
        this.percent = percent;
        this.elapsedMillis = elapsedMillis;
        this.notificationId = notificationId;
    }

    @Override
    public Object run() {
        String timeEstimate;
        DownloadNotifier notifier = this.notifier;
        MediaItem download = this.download;
        int progress = this.progress;
        float percent = this.percent;

        String elapsed = DownloadNotifier.formatDuration(notifier, elapsedMillis);
        // The estimate is made only above 1%, so the int divisor below is at least 1. The cast
        // truncates, so 1.9% counts as 1.
        if (percent > 1) {
            int velocity = (int) percent;
            // Dividing first drops the remainder. For example, 30000 ms at 25% gives 30000/25*75 =
            // 90000 ms, and 1000 ms at 30% gives 33*70 = 2310 ms.
            long eta = elapsedMillis / velocity * (100 - velocity);
            timeEstimate = notifier.title + DownloadNotifier.formatDuration(notifier, eta);
        } else {
            timeEstimate = "";
        }

        Objects.requireNonNull(notifier);
        long uniqueId = download.itemId;
        Intent dismissIntent = new Intent("ZZF");
        dismissIntent.putExtra("DPID", uniqueId);

        Intent resumeIntent = new Intent(notifier.app, MainActivity.class);
        resumeIntent.setFlags(resumeIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        resumeIntent.putExtra("DPID", uniqueId);
        resumeIntent.putExtra("DT", download);

        // The request code is the item id cast to int. FLAG_CANCEL_CURRENT replaces an earlier
        // pending intent with the same code, so the newest DT extra is delivered.
        PendingIntent resumePendingIntent = PendingIntent.getActivity(notifier.app, (int) uniqueId, resumeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder;
        // Channels exist only from API 26, so older versions build without a channel id.
        if (Build.VERSION.SDK_INT > 25) {
            builder = new NotificationCompat.Builder(notifier.app, notifier.channelIds[0]);
        } else {
            //noinspection deprecation
            builder = new NotificationCompat.Builder(notifier.app, (String) null);
        }

        AppSettings settings = AppSettings.getInstance();
        Objects.requireNonNull(settings);
        String dPath = settings.getPath("d_path");
        builder.setSmallIcon(R.drawable.lwohiedtd_iawo_cn);
        builder.setSubText("downloading to " + dPath);

        long currTime = System.currentTimeMillis();

        builder.setWhen(currTime);

        if (Build.VERSION.SDK_INT >= 24) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }

        RemoteViews contentView = new RemoteViews(notifier.app.getPackageName(), R.layout.dn_progress_notif);
        contentView.setTextViewText(R.id.status_text, AppConfig.getInstance().arLabelThree + " " + download.title + "...");
        // Progress is on a 0..1000 scale, not a percentage.
        contentView.setProgressBar(R.id.status_progress, 1000, progress, false);
        contentView.setTextViewText(R.id.percents_downloaded, percent + "%");
        contentView.setTextViewText(R.id.time_elapsed, elapsed);
        // Without an estimate, time_remain keeps whatever text the layout gives it.
        if (percent > 1) {
            contentView.setTextViewText(R.id.time_remain, timeEstimate);
        }
        builder.setCustomContentView(contentView);

        builder.setContentIntent(resumePendingIntent);

        // This uses the same request code as the resume intent. An activity intent and a broadcast
        // intent are separate kinds, so neither replaces the other.
        PendingIntent onDismiss = PendingIntent.getBroadcast(notifier.app, (int) uniqueId, dismissIntent, 0);
        builder.setDeleteIntent(onDismiss);
        builder.setPriority(2); // PRIORITY_MAX

        return builder.build();
    }

    @Override
    public void success(Object result) {
        Notification notification = (Notification) result;
        final DownloadNotifier notifier = this.notifier;
        // The update time is recorded even when posting is skipped below.
        notifier.lastUpdateTime = System.currentTimeMillis();

        if (notifier.notificationManager != null) {
            try {
                // The notification is posted only while TaskRunner reports this id as running, so
                // a late result does not post again.
                if (!TaskRunner.getInstance().hasHolder(notificationId)) return;
                notifier.notificationManager.notify(notificationId, notification);
                String tag = notifier.lastTag;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
