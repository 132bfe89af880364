package app.media.library;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.background.AppSettings2;
import app.library.items.Playlist;
import app.media.audio.MediaStoreFilesKt;
import loopback.Waiter;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** Playlists of the old table migrated, and the backup's newer lists merged (PlaylistEditTest: the edits). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends LibraryTestBase {
    MusicLibrary library;
    MusicDbHelper db;
    long alphaId, betaId;
    String alpha, beta;

    @Before
    public void scanSongs() throws Exception {
        alphaId = addSong("Music/a.wav", "Alpha", "Ann", "First", 1000);
        betaId = addSong("Music/b.wav", "Beta", "Ann", "First", 2000);
        library = scan(MediaStoreFilesKt.createAdapter(null));
        alpha = song(library, "Alpha").path;
        beta = song(library, "Beta").path;
        db = MusicDbHelper.getInstance(AppHolder.instance);
    }

    /** The next start: settings read again, playlists loaded from the database. */
    ItemList<Playlist> reload() {
        AppSettings2.instance = null;
        library.loadPlaylists(false);
        return library.playlists;
    }

    @Test
    public void oldPlaylistsTableIsMigrated() {
        AppSettings2.getInstance().sharedPrefs.edit().remove("pl_upda").apply();
        SQLiteDatabase database = db.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("id", 9);
        row.put("name", "Old");
        row.put("audioidlist", betaId + "-" + alphaId);
        database.insert("playlists", null, row);

        Playlist old = find(reload(), "Old");
        assertEquals(beta + "_@@_" + alpha, old.audioIdList);
        assertEquals(0, old.version);
        // kept in the new table, and not migrated twice
        database = db.getWritableDatabase();
        database.delete("playlists", null, null);
        assertEquals(beta + "_@@_" + alpha, find(reload(), "Old").audioIdList);
    }

    @Test
    public void remoteListOfANewerPlaylistIsSaved() throws Exception {
        db.savePlaylist(new Playlist(5, "Road", 0, alpha));
        app.cloud.ItemList.instance.prefs.edit().putString("_playlists_", "5|Road|2|" + beta).commit();
        library.loadPlaylists(true);
        Waiter.until(() -> beta.equals(find(library.playlists, "Road").audioIdList));
        assertEquals(beta, find(reload(), "Road").audioIdList);
    }
}
