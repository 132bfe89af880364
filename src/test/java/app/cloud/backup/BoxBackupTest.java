package app.cloud.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.tyukla.forel.okun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import app.theme.settings.TestDevice;
import loopback.Waiter;

/**
 * The rules of the Box store that backup and restore rest on: a name clash becomes a new version,
 * a local file that can't be read is an error, a delete reaches the store, the list of backed-up
 * files leaves out the bookkeeping files, and a network failure asks for a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxBackupTest {
    Application app;
    BoxBackup box;
    File store;

    @Before
    public void signedIn() throws Exception {
        app = TestDevice.setUp();
        box = new BoxBackup(PlaylistSyncer.instance);
        box.signIn();
        // the sign-in runs on the SDK's executor; its last step marks the provider chosen
        Waiter.until(() -> PlaylistSyncer.instance.isProviderSelected());
        assertTrue(box.isSignInFully());
        store = new File(app.getDir("box_store", Context.MODE_PRIVATE), "Music_Backup");
    }

    File file(String name, String text) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void nameClashUploadsANewVersion() throws Exception {
        assertNull(box.uploadFile(file("a", "first"), null, "Music%2fa.wav", null));
        box.backupIndex = null;
        assertNull(box.uploadFile(file("a", "second"), null, "Music%2fa.wav", null));
        assertArrayEquals("second".getBytes("UTF-8"), Files.readAllBytes(new File(store, "Music%2fa.wav").toPath()));
    }

    @Test
    public void nameClashWithAFolderIsAnError() throws Exception {
        assertTrue(new File(store, "Music%2fa.wav").mkdirs());
        assertNotNull(box.uploadFile(file("a", "x"), null, "Music%2fa.wav", null));
    }

    @Test
    public void unreadableLocalFileIsAnError() {
        assertNotNull(box.uploadFile(new File(app.getCacheDir(), "gone.mp3"), null, "Music%2fgone.mp3", null));
    }

    @Test
    public void deleteReachesTheStore() throws Exception {
        box.uploadFile(file("b", "x"), null, "Music%2fRock%2fb.mp3", null);
        box.prepareForBackup();
        box.deleteTrackFromCloud(new File(new File(Environment.getExternalStorageDirectory(), "Music/Rock"), "b.mp3").getPath());
        assertFalse(new File(store, "Music%2fRock%2fb.mp3").exists());
    }

    @Test
    public void backedUpListLeavesOutSettingsAndSummary() throws Exception {
        box.uploadFile(file("c", "x"), null, "Music%2fJazz%2fc.mp3", null);
        box.savePrefsToCloud();
        box.saveAppInfoFile(1);
        List<String> list = box.getBackedUpList();
        assertEquals(1, list.size());
        assertTrue(list.get(0).endsWith("/Jazz/c.mp3"));
        box.lastBackupDate = 0;
        box.getLastBackedUpInfo();
        assertEquals(1, box.totalFilesCount);
        assertTrue(box.lastBackupDate > 0);
    }

    @Test
    public void networkFailureAsksForARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BackupResult result = box.uploadFile(file("d", "x"), null, "Music%2fd.mp3", null);
        assertEquals(R.string.nooonecn_cnti, result.messageRes);
        assertTrue(result.retry);
    }
}
