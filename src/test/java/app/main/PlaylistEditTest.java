package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.ads.listeners.TrackEditTask;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.Playlist;
import app.media.library.MusicLibrary;
import loopback.Waiter;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * From the main screen: the first playlist (its id from the clock) made, filled, renamed and
 * deleted, as the next start finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistEditTest extends MainScreenTestBase {

    static <T extends MediaItem> T find(Iterable<T> items, String title) {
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
        FileItem morning = song("Morning");
        FileItem noon = song("Noon");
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

    @Test
    public void playlistIsMadeWhileThePlaylistsTabIsHidden() {
        AppSettings.getInstance().toolbarConfig = "53012";
        startMain();
        Playlist road = main.createPlaylist("Road");
        assertTrue(main.addTrackIfAbsent(song("Noon"), road));
        assertEquals(song("Noon").path, reloaded("Road").audioIdList);
    }

    @Test
    public void deletingAPlaylistFromItsRowKeepsItsSongs() throws Exception {
        grantPrimaryTree();
        startMain();
        MusicLibrary library = AppHolder.instance.musicLibrary;
        Playlist quiet = main.createPlaylist("Quiet");
        main.addTrackIfAbsent(song("Noon"), quiet);
        menu(4, "Quiet", R.id.menu_delete);
        main.currentDialog.positiveButton.performClick();
        Waiter.until(() -> !library.playlists.contains(quiet));
        assertEquals(3, show(3).getItemCount());
        assertTrue(new File(song("Noon").path).exists());
    }

    /** Before scoped storage the media store's playlist of that id gets the tracks too, in order. */
    @Test
    public void onApi28AddedTracksAreTheMediaStorePlaylistsMembersInOrder() {
        useApi28();
        startMain();
        Playlist road = main.createPlaylist("Road");
        main.addTrackIfAbsent(song("Noon"), road);
        main.addTrackIfAbsent(song("Morning"), road);
        StringBuilder members = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", road.itemId),
                new String[]{"title"}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            while (c.moveToNext()) members.append(c.getString(0)).append(';');
        }
        assertEquals("Noon;Morning;", members.toString());
    }
}
