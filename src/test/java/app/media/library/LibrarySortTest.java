package app.media.library;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.background.AppSettings2;
import app.library.items.MediaItem;
import app.media.audio.MediaStoreFilesKt;

/** Each list sorted by its stored mode; a change is saved and applied. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySortTest extends LibraryTestBase {

    @Before
    public void addSongs() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        addSong("Music/a.wav", "Beta", "Zed", "Apples", 3000);
        addSong("Music/b.wav", "Alpha", "Amy", "Pears", 1000);
        addSong("Music/c.wav", "Gamma", "Amy", "Apples", 2000);
    }

    static List<String> titles(List<? extends MediaItem> items) {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : items) titles.add(item.title);
        return titles;
    }

    @Test
    public void changedModeIsSavedAndAppliedAfterARestart() throws Exception {
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        assertEquals(List.of("Apples", "Pears"), titles(library.artists));
        library.saveSortMode(library.songs, 3, 4);
        assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(library.songs));
        // albums (key 0) by title Z-A, artists (key 2) stay A-Z
        library.saveSortMode(library.artists, 0, 4);
        assertEquals(List.of("Pears", "Apples"), titles(library.artists));

        AppSettings2.instance = null;
        MusicLibrary next = scan(MediaStoreFilesKt.createAdapter(null));
        assertEquals(4, next.sortModes[0]);
        assertEquals(1, next.sortModes[2]);
        assertEquals(List.of("Pears", "Apples"), titles(next.artists));
        assertEquals(List.of("Amy", "Zed"), titles(next.albums));
        assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(next.songs));
    }

    @Test
    public void durationModesSortLongestFirstOrLast() throws Exception {
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        library.sortItems(library.songs, 3);
        assertEquals(List.of("Beta", "Gamma", "Alpha"), titles(library.songs));
        library.sortItems(library.songs, 6);
        assertEquals(List.of("Alpha", "Gamma", "Beta"), titles(library.songs));
    }
}
