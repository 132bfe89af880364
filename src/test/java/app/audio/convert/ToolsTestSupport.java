package app.audio.convert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.MusicFiles;
import app.SplashActivity;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.explorer.BrowserBase;
import app.storage.StorageAccess;
import core.app.media.audio.base.converter.ConversionController;
import loopback.Waiter;
import mediastore.MediaStoreProvider;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * What the converter and explorer tests share: the plain file system of a device before scoped
 * storage (API 28), the music library loaded by the splash screen over the MediaStore stand-in,
 * and audio files made here.
 */
public final class ToolsTestSupport {

    /** Runs the app as on API 28, where files are reached by path; undone by {@link #restoreSdk()}. */
    public static void useLegacyStorage() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // the public folders (Music ...) lie under the external storage, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        resetSingletons();
    }

    /** The app's singletons, made anew for this test's application. */
    public static void resetSingletons() {
        StorageAccess.instance = null;
        AppSettings.instance = null;
        AppSettings2.instance = null;
        ConversionController.instance = null;
        BrowserBase.currentPath = null;
    }

    /** What Android does when the app binds ConvertService: create it and hand its binder. */
    public static ServiceController<ConvertService> bindConvertService() {
        ServiceController<ConvertService> service = Robolectric.buildService(ConvertService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ConvertService.class), service.get().onBind(null));
        return service;
    }

    public static void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        StorageAccess.instance = null;
        ConversionController.instance = null;
    }

    /** Grants storage access and lets the splash screen scan the library, as at the app's start. */
    public static AppHolder loadLibrary(File... scanned) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MusicFiles.mountPrimaryVolume(app);
        for (File file : scanned) MusicFiles.scan(app, file);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // its startup thread is done when it has gone on to the main screen
        Waiter.until(splash::isFinishing);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return AppHolder.instance;
    }

    /** A folder under the device's external storage. */
    public static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    /** A mono 16-bit WAV file of a 440 Hz tone. */
    public static File wav(File file, double seconds) throws Exception {
        int rate = 44100, samples = (int) (rate * seconds);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            for (int i = 0; i < samples; i++)
                out.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 12000)));
        }
        return file;
    }
}
