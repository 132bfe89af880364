package app.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.MusicFiles;
import app.SplashActivity;
import app.TrackActions;
import app.background.AppSettings;
import app.cloud.backup.PlaylistSyncer;
import app.library.items.FileItem;
import app.media.library.MusicLibrary;
import app.theme.settings.TestDevice;
import loopback.Waiter;

/**
 * Backup and restore as the drawer's backup screen does them, to the Box store (its stand-in keeps
 * the files in a local folder): sign-in, a backup that sends what changed, the restore and the
 * restart into it, the backup's switches, a backup resumed at the next start, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    Application app;
    MusicLibrary library;
    BackupActivity screen;

    @Before
    public void openWithMusic() throws Exception {
        TestDevice.useDevicePath();
        app = TestDevice.setUp();
        MusicFiles.scan(app, MusicFiles.make("Music/h6backup/one.wav", "One", "A", "B"));
        MusicFiles.scan(app, MusicFiles.make("Music/h6backup/two.wav", "Two", "A", "B"));
        library = TestDevice.scannedLibrary();
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void cleanDevice() {
        TestDevice.undoDevicePath(app.getContentResolver());
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    void open() throws Exception {
        screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        TestDevice.settle();
    }

    void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        TestDevice.settle();
    }

    /** The Box sign-in runs on the SDK's executor; the screen shows the account when it is done. */
    void signedInAs(String email) throws Exception {
        Waiter.until(() -> email.equals(text(R.id.account_email)));
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The names in the store's backup folder, sorted. */
    List<String> stored() {
        String[] names = new File(app.getDir("box_store", Context.MODE_PRIVATE), "Music_Backup").list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** A new file of the device, known to the media store, in the library. */
    FileItem newSong() throws Exception {
        File file = MusicFiles.make("Music/h6backup/three.wav", "Three", "A", "B");
        MusicFiles.scan(app, file);
        long id;
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data=?", new String[]{file.getPath()}, null)) {
            row.moveToFirst();
            id = row.getLong(0);
        }
        FileItem song = new FileItem(id, "Three", file.getPath());
        library.songs.add(song);
        return song;
    }

    void signIn() throws Exception {
        open();
        click(R.id.btn_log);
        signedInAs("box.user@localhost");
    }

    @Test
    public void chooseProviderSignInAndOut() throws Exception {
        open();
        click(R.id.icon_dropbox);
        assertEquals("cloud_dropbox", text(R.id.cloud_text));
        click(R.id.btn_log);
        assertFalse(PlaylistSyncer.instance.isSignedIn());
        click(R.id.icon_box);
        assertEquals("obx", text(R.id.cloud_text));
        click(R.id.btn_log);
        signedInAs("box.user@localhost");
        assertTrue(PlaylistSyncer.instance.isSignedIn());
        click(R.id.btn_log);
        signedInAs("lulepocheeaaldmlro_i_cd");
        assertFalse(PlaylistSyncer.instance.isSignedIn());
    }

    @Test
    public void backupSendsOnlyWhatChanged() throws Exception {
        signIn();
        click(R.id.button_backup);
        assertEquals(Arrays.asList("Music%2fh6backup%2fone.wav", "Music%2fh6backup%2ftwo.wav", "appInfo", "invenioPreferences"), stored());
        assertNotNull(PlaylistSyncer.instance.getLastBackupInfo());
        assertTrue(text(R.id.last_backup_info).endsWith(PlaylistSyncer.instance.getLastBackupInfo()));

        File remoteOne = new File(app.getDir("box_store", Context.MODE_PRIVATE), "Music_Backup/Music%2fh6backup%2fone.wav");
        assertTrue(remoteOne.delete());
        newSong();
        click(R.id.button_backup);
        // one.wav was sent before and did not change: only the new track goes
        assertFalse(remoteOne.exists());
        assertTrue(stored().contains("Music%2fh6backup%2fthree.wav"));
    }

    @Test
    public void restoreBringsFilesAndSettingsBackAndRestarts() throws Exception {
        AppSettings.getInstance().prefs.edit().putInt("U_MP_ID", 5).apply();
        signIn();
        click(R.id.button_backup);
        AppSettings.getInstance().prefs.edit().putInt("U_MP_ID", 1).apply();
        File one = new File("/storage/emulated/0/Music/h6backup/one.wav");
        assertTrue(one.delete());

        click(R.id.button_restore);
        assertTrue(new File("/storage/emulated/0/Music/" + one.getName()).exists());
        // the media store scanned it when it was written: the tags' title and artist
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "artist"},
                "_data=?", new String[]{"/storage/emulated/0/Music/" + one.getName()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("One", row.getString(0));
            assertEquals("A", row.getString(1));
        }
        assertEquals(5, AppSettings.getInstance().mediaPlayerId);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void contentWifiOnlyAutoBackupAndResumeAtTheNextStart() throws Exception {
        signIn();
        // Wi-Fi only (the default) without Wi-Fi: nothing is sent
        network(ConnectivityManager.TYPE_MOBILE);
        click(R.id.button_backup);
        assertNotNull(screen.currentDialog);
        assertEquals(Arrays.asList(), stored());
        screen.currentDialog.dismiss();
        ((CheckBox) screen.findViewById(R.id.chbx_use_wifi)).setChecked(false);

        // the content: the first track is left out
        click(R.id.select_backup_content);
        screen.currentDialog.listView.setItemChecked(0, false);
        screen.currentDialog.positiveButton.performClick();
        click(R.id.button_backup);
        assertEquals(1, stored().stream().filter(name -> name.endsWith(".wav")).count());

        // auto-backup: a changed track goes a few seconds later by itself
        ((CheckBox) screen.findViewById(R.id.chbx_autobackup)).setChecked(true);
        FileItem three = newSong();
        PlaylistSyncer.instance.syncTrack(three, -1, null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestDevice.settle();
        assertTrue(stored().contains("Music%2fh6backup%2fthree.wav"));

        // a backup cut short (process killed) goes on at the next start
        File remoteThree = new File(app.getDir("box_store", Context.MODE_PRIVATE), "Music_Backup/Music%2fh6backup%2fthree.wav");
        remoteThree.delete();
        three.status = 3;
        PlaylistSyncer.instance.backupState.set(0, 1, true, 5);
        PlaylistSyncer.instance.providers[2] = null;
        new TrackActions().checkForNotFinishedBackupAndContinue(null);
        TestDevice.settle();
        assertTrue(remoteThree.exists());
        assertFalse(PlaylistSyncer.instance.backupState.isPending());
    }

    @Test
    public void noNetworkIsShownAndNothingIsSent() throws Exception {
        network(-1);
        open();
        assertNotNull(screen.currentDialog);
        assertEquals("nooonecn_cnti", ((TextView) screen.currentDialog.rootView.findViewById(R.id.message)).getText().toString());
        screen.currentDialog.positiveButton.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        assertFalse(new File(app.getDir("box_store", Context.MODE_PRIVATE), "Music_Backup").exists());
    }
}
