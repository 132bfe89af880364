package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.EditText;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import app.MusicFiles;
import app.SplashActivity;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.library.items.Track;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Which storage the app works with, what it reports, and a document tree picked for request 3
 * on a screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {
    final AppHolder app = AppHolder.instance;

    static Uri tree(String id) {
        return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", id);
    }

    @Before
    public void mount() {
        StorageAccess.instance = null;
        AppSettings.instance = null;
        MusicFiles.mountPrimaryVolume(app);
    }

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        StorageAccess.instance = null;
        AppSettings.instance = null;
        AppSettings2.instance = null;
        app.pendingAction = null;
    }

    @Test
    public void scopedStorageFromAndroid10() {
        StorageAccess storage = StorageAccess.getInstance();
        assertTrue(storage instanceof ScopedStorage);
        // no tree granted yet, no SD card
        assertEquals("", storage.getPrimaryRoot());
        assertNull(storage.getPrimaryUri());
        assertFalse(storage.isSecondaryMounted());
        assertEquals("/storage/emulated/0/Music", storage.getPathForUri(tree("primary:Music")));
        assertEquals("/storage/1234-ABCD/Songs", storage.getPathForUri(tree("1234-ABCD:Songs")));
        assertEquals("/storage/emulated/0/", storage.getPathForUri(tree("primary:")));
    }

    @Test
    public void fileStorageBeforeAndroid10() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // a folder chosen earlier that is gone now
        app.getSharedPreferences("RingtonePreference", 0).edit().putString("shrd_int_dir", "/gone/folder").commit();
        StorageAccess storage = StorageAccess.getInstance();
        assertTrue(storage instanceof ExternalStorage);
        String root = storage.getPrimaryRoot();
        assertFalse(root.isEmpty());
        assertFalse(root.contains("/Android"));
        assertTrue(storage.canWrite(Uri.parse("file://" + root + "/Music/a.mp3")));
        // falls back to the volume root, kept in settings for the next start
        assertEquals(root, storage.getPrimaryPath(false));
        assertEquals(root, AppSettings.getInstance().prefs.getString("shrd_int_dir", null));
    }

    /** "000" before a stored folder marks it hidden; the same digits inside a name are the name's. */
    @Test
    public void onlyALeading000MarksAFolderHidden() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        StorageAccess storage = StorageAccess.getInstance();
        String folder = storage.getPrimaryRoot() + "/Music2000";
        storage.setPrimaryPath(folder);
        assertEquals(folder, storage.getPrimaryPath(true));
        storage.setPrimaryShown(false);
        assertNull(storage.getPrimaryPath(true));
        assertEquals(folder, storage.getPrimaryPath(false));
    }

    @Test
    public void writeProbeKeepsTheUsersOwnTempMp3() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        folder.mkdirs();
        File own = new File(folder, "temp.mp3");
        Files.write(own.toPath(), new byte[]{1, 2, 3});
        assertTrue(AppUtils.canWriteToDirectory(folder.getPath()));
        assertTrue(own.isFile());
        assertEquals(3, own.length());
    }

    SplashActivity screen() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    Intent picked(Uri tree) {
        return new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    @Test
    public void pickedTreeIsKeptAndThePendingRenameReplayed() {
        SplashActivity activity = screen();
        Track track = new Track(5, "Old name", "/storage/emulated/0/Music/old.mp3");
        app.pendingAction = new AppHolder.PendingAction(AppHolder.PendingAction.ActionType.RENAME, track);
        Uri tree = tree("primary:Music");

        activity.onActivityResult(3, Activity.RESULT_OK, picked(tree));

        assertEquals(tree.toString(), AppSettings.getInstance().documentTreeUri);
        assertEquals(tree.toString(), AppSettings.getInstance().prefs.getString("open_document_tree", null));
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // storage access is built again and sees the grant
        assertEquals("/storage/emulated/0/Music", StorageAccess.getInstance().getPrimaryRoot());
        // the held-back rename runs now: its dialog opens on the item's name
        assertNull(app.pendingAction);
        assertTrue(activity.isDialogActive());
        assertEquals("Old name", ((EditText) activity.currentDialog.findView(R.id.edit_text)).getText().toString());
    }

    @Test
    public void cancelledPickKeepsTheActionWaiting() {
        SplashActivity activity = screen();
        Track track = new Track(5, "Old name", "/storage/emulated/0/Music/old.mp3");
        app.pendingAction = new AppHolder.PendingAction(AppHolder.PendingAction.ActionType.RENAME, track);

        activity.onActivityResult(3, Activity.RESULT_CANCELED, null);

        assertNotNull(app.pendingAction);
        assertNull(AppSettings.getInstance().documentTreeUri);
        assertTrue(app.getContentResolver().getPersistedUriPermissions().isEmpty());
    }
}
