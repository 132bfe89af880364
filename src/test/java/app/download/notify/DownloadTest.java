package app.download.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.MusicFiles;
import app.SplashActivity;
import app.config.AppConfig;
import app.library.items.BaseView;
import app.media.library.MusicDbHelper;
import app.remote.HttpConstants;
import loopback.SearchService;
import loopback.Waiter;
import mediastore.MediaStoreProvider;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** The download button of the online list (AdCardAdapter hands the row to DownloadNotifier2.startDownload). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    String base;
    final List<Integer> progress = new CopyOnWriteArrayList<>();
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        SearchService.start();
        base = HttpConstants.getInstance().baseUrl;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MusicFiles.mountPrimaryVolume(AppHolder.instance);
        ShadowStatFs.registerStats("/storage/emulated/0/", 100000, 50000, 50000);
        shadowOf(AppHolder.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHolder.instance.currentActivity = Robolectric.buildActivity(SplashActivity.class).get();
        notifications = (NotificationManager) AppHolder.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadQueue.instance = null;
        DownloadNotifier2.instance = null;
        ((DownloadNotifier) DownloadNotifier2.getInstance().strategy).listeners.add((task, percent) -> progress.add(percent));
    }

    BaseView download(String address) throws Exception {
        BaseView result = new BaseView(4, address.substring(address.lastIndexOf('/') + 1), "Song", base + address);
        DownloadNotifier2.getInstance().startDownload(result);
        Waiter.until(() -> progress.contains(100));
        return result;
    }

    Notification posted(BaseView task, String channel) throws Exception {
        Waiter.until(() -> {
            Notification n = shadowOf(notifications).getNotification((int) task.itemId);
            return n != null && channel.equals(n.getChannelId());
        });
        return shadowOf(notifications).getNotification((int) task.itemId);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void aResultIsSavedListedAndNotified() throws Exception {
        BaseView task = download("/watch/abc");
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(2, task.status);
        // the WAV from the server, made an MP3 by the download's transcode step
        byte[] saved = read(AppHolder.instance.getContentResolver().openInputStream(Uri.parse(task.getLocalPath())));
        assertEquals("ID3", new String(saved, 0, 3, "ISO-8859-1"));
        assertTrue(saved.length > 10000);
        assertEquals("arLabelFour : Music", posted(task, "download_done").extras.getString(Notification.EXTRA_TITLE));
        MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
        Cursor row = db.getReadableDatabase().query(db.getDownloadTableName(task.downloadType), null, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(task.getLocalPath(), row.getString(row.getColumnIndex("uri")));
        row.close();
    }

    @Test
    public void anAnswerWithoutLengthIsReadToItsEnd() throws Exception {
        BaseView task = download("/watch/abc?chunked");
        assertEquals(2, task.status);
        assertTrue(read(AppHolder.instance.getContentResolver().openInputStream(Uri.parse(task.getLocalPath()))).length > 10000);
    }

    @Test
    public void aServerErrorEndsInAnErrorNotification() throws Exception {
        BaseView task = download("/nothing/here");
        assertEquals(6, task.status);
        assertEquals(AppConfig.getInstance().arLabelTwelve, posted(task, "download_error").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void withoutRoomForTheFileNothingIsWritten() throws Exception {
        ShadowStatFs.registerStats("/storage/emulated/0/", 100000, 1000, 1000);
        BaseView task = download("/watch/abc");
        assertEquals(6, task.status);
        assertNull(task.getLocalPath());
        assertEquals(AppHolder.instance.getString(R.string.rohr_runsagtoto_eneoe_rg) + " (301)",
                posted(task, "download_error").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dismissingTheProgressNotificationCancelsTheDownload() throws Exception {
        BaseView task = new BaseView(4, "stall", "Song", base + "/watch/stall?stall");
        DownloadNotifier2.getInstance().startDownload(task);
        Notification running = posted(task, "download_progress");
        running.deleteIntent.send();
        Waiter.until(() -> progress.contains(100));
        assertEquals(0, task.state);
        assertFalse(task.status == 2);
        assertNull(shadowOf(notifications).getNotification((int) task.itemId));
    }
}
