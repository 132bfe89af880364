package app.theme.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

import app.MusicFiles;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.cloud.ItemList;
import app.cloud.backup.PlaylistSyncer;
import app.main.PlaybackController;
import app.media.audio.MediaStoreFilesKt;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import app.storage.StorageAccess;
import loopback.Waiter;
import mediastore.MediaStoreProvider;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The device for the settings, editor and backup tests: the primary volume (Robolectric lists
 * none), the MediaStore stand-in, and the app's singletons made anew for this test's application.
 */
public final class TestDevice {
    static FileLock deviceLock;

    private TestDevice() {
    }

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.instance = null;
        AppSettings2.instance = null;
        StorageAccess.instance = null;
        MusicDbHelper.mInstance = null;
        ItemList.instance = new ItemList();
        PlaylistSyncer.instance = PlaylistSyncer.PlaybackService = new PlaylistSyncer();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MusicFiles.mountPrimaryVolume(app);
        return app;
    }

    /** The library as the splash screen's scan leaves it. */
    public static MusicLibrary scannedLibrary() {
        MusicLibrary library = MediaStoreFilesKt.createAdapter(null);
        library.scanLibrary(new PlaybackController(null), -1, null, false);
        AppHolder.instance.setPlayerState(library);
        return library;
    }

    public static void settleQuietly() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The primary volume at its device path (/storage/emulated/0), where the media store gives
     * relative paths as a device does. undoDevicePath removes what the test left there. The folder
     * is the machine's, so other test runs may use it too: a test holds deviceLock while it does.
     */
    public static File useDevicePath() {
        try {
            if (deviceLock == null)
                deviceLock = FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "storage-emulated-0.lock").toPath(),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        File device = new File("/storage/emulated/0");
        ShadowEnvironment.setExternalStorageDirectory(device.toPath());
        return device;
    }

    public static void undoDevicePath(ContentResolver resolver) {
        try (Cursor rows = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (rows != null && rows.moveToNext()) {
                for (File f = new File(rows.getString(0)); f != null && !f.getPath().equals("/storage/emulated/0"); f = f.getParentFile())
                    if (!f.delete()) break;
            }
        } finally {
            releaseDevicePath();
        }
    }

    public static void releaseDevicePath() {
        try {
            if (deviceLock != null) deviceLock.channel().close();
        } catch (IOException ignored) {
        }
        deviceLock = null;
    }

    /** Lets the backup's worker task (PlaylistSyncer.runTask) end and the UI thread run what it posted. */
    public static void settle() throws Exception {
        settleQuietly();
        Waiter.until(() -> !PlaylistSyncer.instance.busy);
        settleQuietly();
    }
}
