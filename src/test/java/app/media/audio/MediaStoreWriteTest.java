package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;

import mediastore.MediaStoreProvider;

/** Audio written through MediaStore as music, alarm, notification or ringtone. */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreWriteTest {
    ContentResolver resolver;

    @Before
    public void setUpMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    String[] row(Uri uri, String... columns) {
        try (Cursor c = resolver.query(uri, columns, null, null, null)) {
            if (!c.moveToFirst()) return null;
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = c.getString(i);
            return values;
        }
    }

    int published() {
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertPublishAndDeleteWithUniqueNames() throws Exception {
        Uri first = MediaStoreFilesKt.insertAudioStream(null, "song.mp3", 1000, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Uri second = MediaStoreFilesKt.insertAudioStream(null, "song.mp3", 1000, new ByteArrayInputStream(new byte[]{4}));
        assertEquals(2, published());
        assertEquals("song(1).mp3", row(second, "_display_name")[0]);
        File file = new File(row(first, "_data")[0]);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), file);
        assertEquals(3, file.length());

        MediaStoreFilesKt.deleteMedia(first);
        assertFalse(file.exists());
        assertEquals(1, published());
    }

    @Test
    public void sameNameWithoutExtensionGetsACopyNumber() {
        MediaStoreFilesKt.insertAudioStream(null, "voice", 0, new ByteArrayInputStream(new byte[]{1}));
        Uri second = MediaStoreFilesKt.insertAudioStream(null, "voice", 0, new ByteArrayInputStream(new byte[]{2}));
        assertEquals("voice(1)", row(second, "_display_name")[0]);
    }

    @Test
    public void eachKindGoesToItsFolderWithItsFlag() throws Exception {
        String[][] kinds = {{"Music", "is_music"}, {"Alarms", "is_alarm"}, {"Notifications", "is_notification"}, {"Ringtones", "is_ringtone"}};
        for (int kind = 0; kind < 4; kind++) {
            Pair<Uri, OutputStream> out = MediaStoreFilesKt.openAudioOutput(null, "tone" + kind + ".ogg", 0, null, kind);
            out.second.write(7);
            out.second.close();
            // pending until published
            assertEquals(kind, published());
            MediaStoreFilesKt.clearPendingFlag(out.first);
            String[] r = row(out.first, "_data", kinds[kind][1], "mime_type");
            assertTrue(r[0], r[0].endsWith("/" + kinds[kind][0] + "/tone" + kind + ".ogg"));
            assertEquals("1", r[1]);
            assertEquals("audio/ogg", r[2]);
        }
        assertEquals(4, published());
    }
}
