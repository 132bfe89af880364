package app.media.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.media.audio.MediaStoreFilesKt;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** Deleting a track, an album or a folder; hidden paths in the legacy scan (HideTrackTest: hiding). */
@RunWith(RobolectricTestRunner.class)
public class HideAndDeleteTest extends LibraryTestBase {

    @Before
    public void addSongs() throws Exception {
        addSong("Music/Rock/a.wav", "Alpha", "Ann", "First", 1000);
        addSong("Music/Rock/b.wav", "Beta", "Ann", "First", 2000);
        addSong("Music/Jazz/c.wav", "Gamma", "Bob", "Second", 3000);
    }

    int rows() {
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void legacyScanKeepsHiddenTracksOutToo() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ContentValues hidden = new ContentValues();
        hidden.put("path", new File(root, "Music/Jazz/c.wav").getPath());
        MusicDbHelper.getInstance(AppHolder.instance).getWritableDatabase().insert("hiddentrack", null, hidden);
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        assertNull(song(library, "Gamma"));
        assertEquals("Gamma", library.hiddenSongs.get(0).title);
        assertNull(find(library.albums, "Bob"));
    }

    @Test
    public void deletingATrackTakesItsFileRowAndCounts() throws Exception {
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        FileItem beta = song(library, "Beta");
        ContentValues download = new ContentValues();
        download.put("songid", "v1");
        download.put("uri", beta.getUri() + "+++" + song(library, "Alpha").getUri());
        MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
        db.getWritableDatabase().execSQL(db.downloadedSongTableCreationQuery("dnldsongsfromsrvr0"));
        db.getWritableDatabase().insert("dnldsongsfromsrvr0", null, download);

        assertEquals(1, MediaManager.getInstance().deleteItem(beta, null).size());
        assertFalse(new File(beta.path).exists());
        assertEquals(2, rows());
        assertEquals(1, find(library.artists, "First").count);
        assertEquals(1, find(library.folders, "Rock").count);
        try (Cursor c = db.getReadableDatabase().query("dnldsongsfromsrvr0", null, null, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(song(library, "Alpha").getUri(), c.getString(c.getColumnIndex("uri")));
        }
    }

    @Test
    public void legacyDeleteRemovesFilesItselfThenTheirRows() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        assertEquals(2, MediaManager.getInstance().deleteItem(find(library.folders, "Rock"), null).size());
        assertFalse(new File(root, "Music/Rock/b.wav").exists());
        assertEquals(1, rows());
        assertNull(find(library.folders, "Rock"));
        assertNull(find(library.albums, "Ann"));
    }

    @Test
    public void deletingAnAlbumOrAFolderTakesAllItsTracks() throws Exception {
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        assertEquals(2, MediaManager.getInstance().deleteItem(find(library.artists, "First"), null).size());
        assertFalse(new File(root, "Music/Rock/a.wav").exists());
        assertNull(find(library.artists, "First"));
        assertNull(find(library.folders, "Rock"));
        assertEquals(1, MediaManager.getInstance().deleteItem(find(library.folders, "Jazz"), null).size());
        assertEquals(0, rows());
        assertTrue(library.folders.isEmpty());
    }
}
