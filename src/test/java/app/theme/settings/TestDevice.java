package app.theme.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.background.AppSettings;
import app.background.AppSettings2;
import app.cloud.ItemList;
import app.cloud.backup.PlaylistSyncer;
import app.media.library.MusicDbHelper;
import app.storage.StorageAccess;
import mediastore.MediaStoreProvider;

/**
 * The device for the settings, editor and backup tests: the primary volume (Robolectric lists
 * none), the MediaStore stand-in, and the app's singletons made anew for this test's application.
 */
public final class TestDevice {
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
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).setIsEmulated(true).build());
        return app;
    }

    public static void settleQuietly() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads finish and the UI thread run what they posted. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
