package ringtone.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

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
import java.io.FileOutputStream;
import java.time.Duration;

import app.library.items.FileItem;
import app.media.library.MusicLibrary;
import app.theme.settings.TestDevice;

/**
 * The recorder as the drawer opens it (request 12): a recording (the test plays the microphone's
 * part), played back with its start, end and error reaching the screen, renamed and saved under
 * the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {
    Application app;
    MusicLibrary library;
    RecorderActivity recorder;

    @Before
    public void record() throws Exception {
        TestDevice.useDevicePath();
        app = TestDevice.setUp();
        library = TestDevice.scannedLibrary();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        recorder.findViewById(R.id.btn_record).performClick();
        assertEquals(1, recorder.playbackState);
        try (FileOutputStream mic = new FileOutputStream(recorder.tempFile)) {
            mic.write(new byte[2048]);
        }
        recorder.findViewById(R.id.btn_record).performClick();
        assertEquals(4, recorder.playbackState);
        assertTrue(recorder.playButton.isEnabled());
    }

    @After
    public void cleanDevice() {
        TestDevice.undoDevicePath(app.getContentResolver());
    }

    @Test
    public void playbackStartEndAndErrorReachTheScreen() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.tempFile.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        recorder.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, recorder.playbackState);
        assertFalse(recorder.recordButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(4, recorder.playbackState);

        recorder.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = recorder.player;
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(3, recorder.playbackState);
        assertEquals(null, recorder.player);
    }

    @Test
    public void renamedRecordingIsSavedUnderItsNewName() throws Exception {
        recorder.nameView.performClick();
        ((EditText) recorder.currentDialog.contentView).setText("Interview");
        recorder.currentDialog.positiveButton.performClick();
        assertEquals("Interview", recorder.nameView.getText().toString());
        assertTrue(recorder.recordingPath.endsWith("/Recording/Interview.m4a"));

        recorder.saveButton.performClick();
        ((EditText) recorder.currentDialog.contentView).setText("Talk");
        recorder.currentDialog.positiveButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        FileItem saved = (FileItem) shadowOf(recorder).getResultIntent().getSerializableExtra("RET");
        assertEquals("Talk", saved.title);
        assertTrue(library.songs.contains(saved));
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "_size"}, "_id=?", new String[]{String.valueOf(saved.itemId)}, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).endsWith("/Recording/Talk.m4a"));
            assertEquals(2048, new File(row.getString(0)).length());
        }
        assertTrue(recorder.isFinishing());
    }
}
