package ringtone.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.MusicFiles;
import app.library.items.FileItem;
import app.media.library.MusicLibrary;
import app.recorder.editor.AudioPlayerFragment;
import app.recorder.editor.RecordingSaver;
import app.recorder.editor.SaveFileDialog;
import app.storage.AppUtils;
import app.theme.settings.TestDevice;
import loopback.Waiter;

/**
 * The editor's save flow on a WAV file the test makes: the "save as" dialog (name and use), the
 * file in the use's folder through the media store, back to the caller as "RET"; then what may
 * follow a save (default sound, a contact's ringtone, nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditorActivityTest {
    Application app;
    MusicLibrary library;
    RingtoneEditorActivity editor;

    @Before
    public void openSong() throws Exception {
        TestDevice.useDevicePath();
        app = TestDevice.setUp();
        library = TestDevice.scannedLibrary();
        File song = MusicFiles.make("Music/h6editor" + System.nanoTime() + "/song.wav", "Song", "Artist", "Album");
        MusicFiles.scan(app, song);
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null);
        row.moveToFirst();
        long id = row.getLong(0);
        row.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, AppUtils.audioUriFromId(id)), new ShadowMediaPlayer.MediaInfo(500, 0));
        editor = Robolectric.buildActivity(RingtoneEditorActivity.class,
                new Intent(app, RingtoneEditorActivity.class).putExtra("path", song.getPath()).putExtra("_id", id)).setup().get();
        // the file loads on the editor's own thread, the player prepares on the UI thread
        Waiter.until(() -> !editor.isLoading && AudioPlayerFragment.isPrepared);
    }

    @After
    public void cleanDevice() {
        TestDevice.undoDevicePath(app.getContentResolver());
    }

    void save(String name, int type) throws InterruptedException {
        save(editor, name, type);
    }

    /** The save dialog as the user fills it; the saver runs on its own thread. */
    public static void save(RingtoneEditorActivity editor, String name, int type) throws InterruptedException {
        editor.findViewById(R.id.btn_save).performClick();
        SaveFileDialog dialog = (SaveFileDialog) editor.currentDialog;
        ((Spinner) dialog.contentView.findViewById(R.id.ringtone_type)).setSelection(type);
        TestDevice.settleQuietly();
        ((EditText) dialog.contentView.findViewById(R.id.filename)).setText(name);
        dialog.positiveButton.performClick();
        TestDevice.settleQuietly();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof RecordingSaver) thread.join();
        TestDevice.settleQuietly();
    }

    @Test
    public void savedSelectionGoesToTheStoreAndBack() throws Exception {
        assertTrue(editor.soundFile.frameCount > 0);
        save("Bell", 0);
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        FileItem saved = (FileItem) result.getSerializableExtra("RET");
        assertEquals("Bell", saved.title);
        assertTrue(library.songs.contains(saved));
        assertTrue(saved.path.contains("/Music/") && saved.path.contains("Bell"));
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "is_music"}, "_data=?", new String[]{saved.path}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(1));
        }
        assertTrue(new File(saved.path).length() > 44);
        // music needs no more choice: the editor returns
        assertTrue(editor.isFinishing());
    }

    @Test
    public void emptyNameSavesNothing() throws Exception {
        save(" ", 0);
        assertNull(shadowOf(editor).getResultIntent());
    }

    @Test
    public void savedRingtoneBecomesTheDefault() throws Exception {
        save("Ring", 3);
        assertNotNull(editor.currentDialog);
        editor.currentDialog.contentView.findViewById(R.id.button_make_default).performClick();
        TestDevice.settleQuietly();
        Uri saved = editor.editorFragment.fileUri;
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savedRingtoneGoesToAContact() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        save("Ring", 3);
        editor.currentDialog.contentView.findViewById(R.id.button_choose_contact).performClick();
        TestDevice.settleQuietly();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    @Test
    public void savedAlarmBecomesTheDefaultAlarm() throws Exception {
        save("Wake", 1);
        editor.currentDialog.positiveButton.performClick();
        assertEquals(editor.editorFragment.fileUri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }
}
