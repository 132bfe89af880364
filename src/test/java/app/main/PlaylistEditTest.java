package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.listeners.TrackEditTask;
import app.background.AppSettings2;
import app.library.items.FileItem;
import app.library.items.MediaManager;
import app.library.items.Playlist;
import app.media.library.MusicLibrary;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Job 4 from the main screen: the first playlist (its id from the clock) made, filled, renamed and
 * deleted, as the next start finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistEditTest extends MainScreenTestBase {

    static <T extends app.library.items.MediaItem> T find(Iterable<T> items, String title) {
        for (T item : items) if (item.title.equals(title)) return item;
        return null;
    }

    /** The next start: settings read again, playlists loaded from musicplayerdb. */
    static Playlist reloaded(String title) {
        AppSettings2.instance = null;
        MusicLibrary library = AppHolder.instance.musicLibrary;
        library.loadPlaylists(false);
        return find(library.playlists, title);
    }

    @Test
    public void playlistIsKeptThroughAddRemoveRenameAndDelete() {
        startMain();
        MusicLibrary library = AppHolder.instance.musicLibrary;
        FileItem morning = find(library.songs, "Morning");
        FileItem noon = find(library.songs, "Noon");
        Playlist road = main.createPlaylist("Road");
        assertTrue(main.addTrackIfAbsent(morning, road));
        assertTrue(main.addTrackIfAbsent(noon, road));
        assertFalse(main.addTrackIfAbsent(noon, road));
        main.removeTrackFromPlaylist(morning, road);
        assertTrue(new TrackEditTask(null, road, "Trip", main).rename());

        Playlist trip = reloaded("Trip");
        assertEquals(noon.path, trip.audioIdList);
        assertEquals(1, trip.count);
        assertNull("the renamed playlist is kept once", find(library.playlists, "Road"));
        assertEquals("Noon", library.queryTracks(trip, null).get(0).title);

        MediaManager.getInstance().deleteItem(trip, main);
        assertNull(reloaded("Trip"));
    }
}
