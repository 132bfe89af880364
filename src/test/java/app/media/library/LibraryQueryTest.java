package app.media.library;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.library.items.MediaItem;
import app.library.items.Playlist;
import app.library.items.Track;
import app.media.audio.MediaStoreFilesKt;

/** The tracks of an album, an artist, a folder and a playlist. */
@RunWith(RobolectricTestRunner.class)
public class LibraryQueryTest extends LibraryTestBase {
    long alpha, gamma;

    @Before
    public void addSongs() throws Exception {
        alpha = addSong("Music/Rock/a.wav", "Alpha", "Ann", "First", 1000);
        addSong("Music/Rock/b.wav", "Beta", "Ann", "First", 2000);
        gamma = addSong("Music/Jazz/c.wav", "Gamma", "Bob", "First", 3000);
    }

    static List<String> titles(List<Track> tracks) {
        List<String> titles = new ArrayList<>();
        for (MediaItem t : tracks) titles.add(t.title);
        return titles;
    }

    static List<String> sorted(List<Track> tracks) {
        List<String> titles = titles(tracks);
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void tracksOfAnAlbumAnArtistAFolderAndAPlaylist() throws Exception {
        MusicLibrary library = scan(MediaStoreFilesKt.createAdapter(null));
        assertEquals(List.of("Alpha", "Beta", "Gamma"), sorted(library.queryTracks(find(library.artists, "First"), null)));
        assertEquals(List.of("Gamma"), sorted(library.queryTracks(find(library.albums, "Bob"), null)));
        assertEquals(List.of("Alpha", "Beta"), sorted(library.queryTracks(find(library.folders, "Rock"), null)));
        assertEquals(3000, find(library.folders, "Rock").getTotalDuration());
        Playlist mix = new Playlist(7, "Mix", 0, song(library, "Gamma").path + "_@@_" + song(library, "Alpha").path);
        assertEquals(List.of("Gamma", "Alpha"), titles(library.queryTracks(mix, null)));
    }

    @Test
    public void beforeTheAppKeepsPlaylistsTheyComeFromMediaStore() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Old");
        Uri playlist = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        long id = Long.parseLong(playlist.getLastPathSegment());
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        long[] order = {gamma, alpha};
        for (int i = 0; i < order.length; i++) {
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, order[i]);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1);
            resolver.insert(members, values);
        }
        List<Track> tracks = new TrackLoader(null).queryTracks(new Playlist(id, "Old", 0, ""), null);
        assertEquals(List.of("Gamma", "Alpha"), titles(tracks));
        assertEquals("Bob", tracks.get(0).artist);
    }
}
