package app.media.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.MusicFiles;
import app.library.items.FileItem;
import app.library.items.FolderItem;
import app.media.audio.MediaStoreFilesKt;
import app.main.PlaybackController;
import app.storage.FeatureFlags;
import app.theme.settings.TestDevice;
import documents.ExternalStorageProvider;
import mediastore.ShadowMediaScanner;

/** Scanning the device's music into tracks, albums, artists and folders. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest extends LibraryTestBase {

    void addSongs() throws Exception {
        addSong("Music/Rock/a.wav", "Alpha", "Ann", "First", 1000);
        addSong("Music/Rock/b.wav", "Beta", "Ann", "First", 2000);
        addSong("Music/Jazz/c.wav", "Gamma", "Bob", "Second", 3000);
    }

    void assertLists(MusicLibrary library) {
        assertEquals(3, library.songs.size());
        assertEquals(2, library.artists.size());
        assertEquals(2, find(library.artists, "First").count);
        assertEquals(2, library.albums.size());
        assertEquals(1, find(library.albums, "Bob").count);
        assertEquals(2, library.folders.size());
        FolderItem rock = find(library.folders, "Rock");
        assertEquals(2, rock.count);
        assertEquals(new File(root, "Music/Rock").getPath() + "/", rock.path);
    }

    @Test
    public void scopedStorageScansMediaStore() throws Exception {
        addSongs();
        MusicLibrary library = MediaStoreFilesKt.createAdapter(null);
        assertTrue(library instanceof MusicScanner);
        assertLists(scan(library));
        assertEquals(3000, song(library, "Gamma").duration);
    }

    @Test
    public void songWithoutArtistCountsUnderUnknown() throws Exception {
        addSong("Music/x.wav", "X", null, "First", 1000);
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        assertEquals(1, find(library.albums, "<unknown>").count);
    }

    /**
     * The primary volume at its device path, as the app builds paths from it: a granted tree is
     * walked, and its files MediaStore does not know are handed to the media scanner.
     */
    @Test
    @Config(shadows = ShadowMediaScanner.class)
    public void grantedTreeFilesUnknownToMediaStoreAreScanned() throws Exception {
        File device = TestDevice.useDevicePath();
        String dir = "Music/h2scan" + System.nanoTime();
        root = device;
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        resolver.takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            addSong(dir + "/known.wav", "Known", "Ann", "First", 1000);
            MusicFiles.make(dir + "/new.wav", "new", "Ann", "First");
            MusicLibrary library = MediaStoreFilesKt.createAdapter(null);
            library.scanLibrary(new PlaybackController(null), -1, null, true);
            // (other files on the volume are no concern here)
            int mine = 0;
            for (FileItem f : library.songs) if (f.path.startsWith("/storage/emulated/0/" + dir + "/")) mine++;
            assertEquals(2, mine);
            assertEquals("/storage/emulated/0/" + dir + "/new.wav", song(library, "new").path);
            assertEquals("/storage/emulated/0/" + dir + "/", find(library.folders, song(library, "new").path.split("/")[5]).path);
        } finally {
            for (File f : new File(device, dir).listFiles()) f.delete();
            // the folders made for the test go, unless something else is in them
            for (File f = new File(device, dir); f != null; f = f.getParentFile()) f.delete();
            TestDevice.releaseDevicePath();
        }
    }

    /** Where the ffmpeg library is missing, the app's own scanner is off and MediaStore is read. */
    @Test
    public void legacyScanDropsRowsOfVanishedFiles() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        FeatureFlags.getInstance().enabled.remove("scanner");
        addSongs();
        addSong("Music/gone.wav", "Gone", "Cid", "Third", 500);
        new File(root, "Music/gone.wav").delete();
        MusicLibrary library = MediaStoreFilesKt.createAdapter(null);
        assertTrue(library instanceof TrackLoader);
        assertLists(scan(library));
        assertNull(song(library, "Gone"));
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "title='Gone'", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void ownScannerWalksStorageIntoItsDatabase() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MusicFiles.make("Music/x.wav", "x", "Ann", "First");
        MusicFiles.make("Music/Sub/y.mp3", "y", "Ann", "First");
        MusicFiles.make("Music/notes.txt", "notes", "Ann", "First");
        // a card slot with no card in it
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", new File("/storage/1A2B-3C4D"), "card",
                Process.myUserHandle(), Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());
        MusicLibrary library = scan(new TrackLoader(null));
        assertEquals(2, library.songs.size());
        assertEquals(2, library.folders.size());
        FolderItem sub = find(library.folders, "Sub");
        assertNotNull(sub);
        assertNotNull(app.storage.AlbumArt.getInstance().getPath(song(library, "y").itemId));
        assertFalse(library.hiddenSongs.size() > 0);
    }
}
