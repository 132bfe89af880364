package app.media.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import app.MusicFiles;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.main.PlaybackController;
import app.storage.AlbumArt;
import app.storage.FeatureFlags;
import app.storage.StorageAccess;
import loopback.Waiter;
import mediastore.MediaStoreProvider;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The device's music as the app finds it: audio files under external storage, known to the
 * MediaStore stand-in.
 */
public abstract class LibraryTestBase {
    ContentResolver resolver;
    File root;

    @Before
    public void setUpMediaStore() {
        // singletons of an earlier test hold that test's application
        AppSettings.instance = null;
        AppSettings2.instance = null;
        StorageAccess.instance = null;
        MusicDbHelper.mInstance = null;
        AlbumArt.instance = null;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        root = Environment.getExternalStorageDirectory();
        MusicFiles.mountPrimaryVolume(RuntimeEnvironment.getApplication());
    }

    @After
    public void defaultFlags() {
        FeatureFlags.instance = null;
    }

    /** A file MediaStore has scanned, with its tags; returns its MediaStore id. */
    long addSong(String rel, String title, String artist, String album, long duration) throws IOException {
        ContentValues values = new ContentValues();
        values.put("_data", MusicFiles.make(rel, title, artist, album).getPath());
        ShadowMediaMetadataRetriever.addMetadata(values.getAsString("_data"), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("duration", duration);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** The scan the splash screen starts, then the playlist sync it posts to the UI thread. */
    MusicLibrary scan(MusicLibrary library) throws Exception {
        library.scanLibrary(new PlaybackController(null), -1, null, false);
        AppHolder.instance.setPlayerState(library);
        Waiter.until(() -> AppSettings2.getInstance().hasDataVersion());
        return library;
    }

    static <T extends MediaItem> T find(ItemList<T> list, String title) {
        for (T item : list) if (item.title.equals(title)) return item;
        return null;
    }

    static FileItem song(MusicLibrary library, String title) {
        return find(library.songs, title);
    }
}
