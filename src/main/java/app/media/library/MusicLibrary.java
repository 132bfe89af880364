/*
 * Builds and maintains an in-memory music library from the Android media store. scanLibrary walks
 * every audio row and drops rows with a non-positive duration. It deletes media store rows whose
 * file is gone, splits the rest into songs and hiddenSongs, and builds the folders, albums and
 * artists lists with per-entry counts. queryTracks answers per-item requests from those lists, or
 * reads playlists from the playlist store or the media store members table. loadPlaylists fills
 * playlists from the app database or media store playlists and can merge a remote copy delivered
 * through a SyncTask callback, while unhideSong and applyPendingSongs change the lists afterwards.
 * saveSortMode persists per-list sort modes held in the shared sortModes array, which scanLibrary
 * fills before it saves anything.
 */
package app.media.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.tyukla.forel.okun.R;

import app.ads.AppComponent;
import app.background.AppSettings2;
import app.cloud.backup.PlaylistSyncer;
import app.cloud.backup.SyncTask;
import app.config.registry.SettingsRegistry;
import app.crash.report.ReportClient;
import app.library.items.BaseView;
import app.library.items.FileItem;
import app.library.items.FolderItem;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.PlaylistItem;
import app.library.items.Playlist;
import app.library.items.Track;
import app.library.items.TrackItem;
import app.main.PlaybackController;
import app.media.feed.FeedHost;
import app.storage.AlbumArt;
import app.storage.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public abstract class MusicLibrary extends PathUtils {
    /**
     * Replaced as a whole by loadPlaylists; the sync callbacks add to whichever list this field
     * holds at the moment they run.
     */
    public ItemList<Playlist> playlists;
    /**
     * Tracks whose path appears in the database's hidden list; scanLibrary rebuilds it on every
     * scan and unhideSong moves entries back into songs.
     */
    public ItemList<FileItem> hiddenSongs;
    /**
     * Returned as-is by queryTracks for type 5 items; applyPendingSongs either replaces it or
     * appends to it, and appending needs it to be non-null already.
     */
    public ItemList<BaseView> pendingSongs;
    /**
     * One entry per parent directory of a visible song, created from the per-folder counts
     * gathered at the end of scanLibrary.
     */
    public ItemList<FolderItem> folders;

    /**
     * The argument is not kept and all four fields here start null, so queryTracks and the
     * mutators depend on scanLibrary having run first.
     */
    public MusicLibrary(AppComponent appComponent) {
    }

    /**
     * Returns the tracks that belong to a library item, chosen by item.type: 4 reads a playlist, 5
     * returns pendingSongs, 0 filters songs by albumId, 2 filters by artistId and any other type
     * returns songs itself. Types 5 and the default return the shared list rather than a copy, so
     * a caller that modifies the result modifies the library. With feedAds set, each match is
     * pushed to the feed as it is found.
     */
    @Override
    public ItemList<Track> queryTracks(MediaItem item, FeedHost feedAds) {
        ItemList<Track> items = new ItemList<>();

        switch (item.type) {
            case 4: {
                // Once the data version flag is set, the playlist loads its own tracks from the
                // app's store; otherwise the media store members table for item.itemId is read
                // below.
                if (AppSettings2.getInstance().hasDataVersion()) {
                    ItemList<Track> ts = ((Playlist)item).loadTracks(feedAds);
                    return ts;
                }
                // The loop reads columns through their position in this array, so inserting or
                // reordering a column shifts every index used below.
                String[] mediaProjection = new String[] { MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Media.ARTIST,  MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER };
                Uri pUri = MediaStore.Audio.Playlists.Members.getContentUri("external", item.itemId);
                Cursor pCur = null;
                try {
                    // Rows come back sorted by play order, so the returned list keeps the
                    // playlist's own order.
                    pCur = AppHolder.instance.getContentResolver().query(pUri, mediaProjection, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER, null);
                    if (pCur != null && pCur.moveToFirst()) {
                        try {
                            do {
                                String name = pCur.getString(pCur.getColumnIndex(mediaProjection[0]));
                                String path = pCur.getString(pCur.getColumnIndex(mediaProjection[1]));
                                // File.lastModified returns 0 for a path that does not exist, so
                                // such a track still gets an id, derived from 0.
                                long lastModified = new File(path).lastModified();
                                String artist = pCur.getString(pCur.getColumnIndex(mediaProjection[3]));
                                long artistId = pCur.getLong(pCur.getColumnIndex(mediaProjection[4]));
                                String album = pCur.getString(pCur.getColumnIndex(mediaProjection[5]));
                                long duration = pCur.getLong(pCur.getColumnIndex(mediaProjection[6]));
                                String title = pCur.getString(pCur.getColumnIndex(mediaProjection[7]));
                                long albumId = pCur.getLong(pCur.getColumnIndex(mediaProjection[8]));
                                // Under scoped storage the modification time alone becomes the id;
                                // otherwise MediaManager combines the time and the path into one.
                                Track mFileItem = new FileItem(AppUtils.isScopedStorage() ? lastModified : MediaManager.getInstance().makeId(lastModified, path), title, path);
                                mFileItem.artist = artist;
                                mFileItem.artistId = artistId;
                                mFileItem.album = album;
                                mFileItem.albumId = albumId;
                                mFileItem.duration = duration;
                                mFileItem.displayName = name;
                                items.add(mFileItem);
                                // Each track is posted to the UI thread on its own, so the feed
                                // fills in while the cursor is still being read.
                                if (feedAds != null) {
                                    feedAds.activity.runOnUiThread(new FeedHost.SongAddRunnable(feedAds, mFileItem));
                                }
                            } while (pCur.moveToNext());
                        } catch (Exception e) {
                            // A failing row ends the loop but keeps every track collected before
                            // it, and the outer finally still closes the cursor.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (pCur != null) pCur.close();
                }
                break;
            }
            case 5: {
                // Hands back the pendingSongs list itself, which stays null until
                // applyPendingSongs has run.
                items = (ItemList) pendingSongs;
                break;
            }
            default: {
                items = new ItemList<>();
                try {
                    // songs is the list built by scanLibrary; before the first scan it is null,
                    // and for types 0 and 2 the resulting exception is caught, which leaves an
                    // empty result.
                    ItemList<FileItem> libraryItems = songs;
                    switch (item.type) {
                        case 0: {
                            for (int i = 0; i < libraryItems.size(); i++) {
                                Track track = libraryItems.get(i);
                                // Type 0 matches on albumId. A track whose album id was missing in
                                // the scan carries -1, so an item with itemId -1 collects all of
                                // those tracks.
                                if (item.itemId == track.albumId) {
                                    items.add(track);
                                    if (feedAds != null) {
                                        feedAds.activity.runOnUiThread(new FeedHost.SongAddRunnable(feedAds, track));
                                    }
                                }
                            }
                            break;
                        }
                        case 2: {
                            for (int i = 0; i < libraryItems.size(); i++) {
                                if (item.itemId == libraryItems.get(i).artistId) {
                                    Track track = libraryItems.get(i);
                                    items.add(track);
                                    if (feedAds != null) {
                                        // Unlike type 0, matches here are reported through
                                        // onTrackMatched on the calling thread instead of being
                                        // posted to the UI thread.
                                        feedAds.onTrackMatched(track);
                                    }
                                }
                            }
                            break;
                        }
                        default: {
                            // Any other type gets the whole songs list, shared rather than copied.
                            items = (ItemList) libraryItems;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // remember the last query so the feed can pick up its result
                    if (feedAds != null) {
                        // Runs even when the lookup threw, so loadState can end up holding a
                        // partial or empty list.
                        if (loadState == null) loadState = new LoadState();
                        loadState.item = item;
                        loadState.items = items;
                    }
                }
                break;
            }
        }
        return items;
    }

    public abstract int getSortKey(FileItem t);

    /**
     * Rebuilds every list from the media store and returns this. controller is told the total row
     * count up front and gets one update per visible song. On both a normal and a thrown exit its
     * end is called and AppHolder's controller reference is cleared. Playlists are loaded and all
     * lists sorted only after the song scan completes.
     */
    public PathUtils scanLibrary(final PlaybackController controller, int s, ArrayList<String> phoneMusicPaths, boolean d) {
            // Every list is replaced before the query starts, so the lists stay empty until the
            // scan fills them again.
            hiddenSongs = new ItemList<>();
            songs = new ItemList<>();
            albums = new ItemList<>();
            artists = new ItemList<>();
            playlists = new ItemList<>();
            folders = new ItemList<>();
            AppSettings2 s2 = AppSettings2.getInstance();
            // The array index is the key used by saveSortMode: 0 album, 1 folder, 2 artist, 3
            // letter, 4 playlist. The order must match the cases there and the keys passed to
            // InsertPositionFinder.
            sortModes = new int[]{s2.albumSortMode, s2.folderSortMode, s2.artistSortMode, s2.letterSortMode, s2.plSelectMode};

            Uri queryUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.IS_MUSIC,
                    MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_ALARM,
                    MediaStore.Audio.Media.IS_NOTIFICATION,
            };

                ContentResolver contentResolver = AppHolder.instance.getContentResolver();
                Cursor cursor = null;
                try {
                    // Loops until a query returns a cursor: a null cursor makes the loop pause one
                    // second and ask again, with no retry limit.
                    while (true) {
                        if (cursor == null) {
                            cursor = contentResolver.query(queryUri, projection, null, null, null, null);
                            if (cursor == null) {
                                // wait a second before asking the media store again
                                synchronized (this) {
                                    try {
                                        // wait needs the monitor of this, hence the synchronized
                                        // block; a notify on this object ends the pause early.
                                        wait(1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // An empty result goes straight to closing the cursor, so every list
                            // stays empty and controller.end is reached without begin having been
                            // called.
                            boolean valid = cursor.moveToFirst();
                            if (valid) {
                                // retrieve the indices of the columns where the ID, path, etc. of
                                // songs are located
                                int titleColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.TITLE);
                                int songIdColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media._ID);
                                int artistColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.ARTIST);
                                int artistIdColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.ARTIST_ID);
                                int albumColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.ALBUM);
                                int albumIdColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.ALBUM_ID);
                                int durationIdColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.DURATION);
                                int titleDisplayColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.DISPLAY_NAME);
                                int isMusicColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.IS_MUSIC);
                                int isNotificationColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.IS_NOTIFICATION);
                                int isAlarmColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.IS_ALARM);
                                int isRingtoneColumn = cursor.getColumnIndex(
                                        MediaStore.Audio.Media.IS_RINGTONE);

                                long modified[];
                                modified = new long[cursor.getCount()];
                                HashMap<String, Integer> folderCounts = new HashMap<>();
                                // Hidden paths are loaded once per scan; contains on this
                                // ArrayList is a linear search for each track.
                                ArrayList<String> hiddenPaths = MusicDbHelper.getInstance(AppHolder.instance).getHiddenTrackPaths();
                                controller.begin(cursor.getCount());
                                AppHolder.instance.getLocalizedString(R.string.nsreys_ttg_cmentcanttioes_iugco);
                                AppHolder.instance.getLocalizedString(R.string.ieeifgetsgosnatytcctocsiaor_notntn_ti_n);
                                AppHolder.instance.getLocalizedString(R.string.istgctseertcoga_m_anoynnlas_tetr);
                                AppHolder.instance.getLocalizedString(R.string.srinentengrot_nsy_ieostg_taccogentt);
                                int prog = 0;
                                boolean unknownArtistAvailable;
                                boolean unknownAlbumAvailable;
                                unknownArtistAvailable = unknownAlbumAvailable = false;
                                do {
                                    long songId = cursor.getLong(songIdColumn);
                                    // Missing text columns become "<unknown>" and missing ids
                                    // become -1. A missing duration becomes 1, so the row still
                                    // passes the duration check below.
                                    String title = cursor.isNull(titleColumn) ? "<unknown>" : cursor.getString(titleColumn);
                                    String artist = cursor.isNull(artistColumn) ? "<unknown>" : cursor.getString(artistColumn);
                                    String album = cursor.isNull(albumColumn) ? "<unknown>" : cursor.getString(albumColumn);
                                    // The path comes from resolving the audio uri for the row's
                                    // id, not from a DATA column, which is not in this projection.
                                    String path = PathUtils.getPath(AppUtils.audioUriFromId(songId));
                                    String md5 = cursor.isNull(titleDisplayColumn) ? "<unknown>" : cursor.getString(titleDisplayColumn);
                                    long albumId = cursor.isNull(albumIdColumn) ? -1 : cursor.getLong(albumIdColumn);
                                    long artistId = cursor.isNull(artistIdColumn) ? -1 : cursor.getLong(artistIdColumn);
                                    long duration = cursor.isNull(durationIdColumn) ? 1 : cursor.getLong(durationIdColumn);
                                    // Rows with zero or negative duration are skipped outright
                                    // and, unlike missing files, are not deleted from the media
                                    // store.
                                    if (duration > 0) {
                                        if (new File(path).exists()) {
                                            // prog counts every existing file, hidden ones
                                            // included, so the values passed to controller.update
                                            // can skip numbers.
                                            prog++;
                                            FileItem current = new FileItem(songId, title, path);
                                            current.artist = (artist != null) ? artist : "<unknown>";
                                            current.artistId = artistId;
                                            current.album = (album != null) ? album : "<unknown>";
                                            current.albumId = albumId;
                                            current.duration = duration;
                                            current.displayName = (md5 != null) ? md5 : "<unknown>";
                                            long ts = System.currentTimeMillis();
                                            // the media type flags are read but not used
                                            if ((cursor.isNull(isMusicColumn) ? -1 : cursor.getInt(isMusicColumn)) == 1 || (cursor.isNull(isMusicColumn) ? -1 : cursor.getInt(isNotificationColumn)) == 1 || (cursor.isNull(isMusicColumn) ? -1 : cursor.getInt(isAlarmColumn)) == 1 ||
                                                    (cursor.isNull(isMusicColumn) ? -1 : cursor.getInt(isRingtoneColumn)) == 1) {
                                            }
                                            ts = System.currentTimeMillis();
                                            ts = System.currentTimeMillis();
                                            ts = System.currentTimeMillis();
                                            // hidden paths go to hiddenSongs and leave the lists
                                            if (hiddenPaths.contains(path)) {
                                                hiddenSongs.add(current);
                                                // continue inside a do-while jumps to the moveToNext
                                                // condition, so a hidden track adds to prog but not
                                                // to songs, folders, artists or albums.
                                                continue;
                                            }
                                            songs.add(current);
                                            // for the folders ...
                                            final String folderKey = PathUtils.getParentPath(current.path);
                                            Integer folderCount = folderCounts.get(folderKey);
                                            if (folderCount == null) {
                                                folderCounts.put(folderKey, 1);
                                            } else {
                                                folderCount++;
                                                folderCounts.put(folderKey, folderCount);
                                            }
                                            controller.update(prog, null);

                                            // for the artists ...
                                            boolean found = false;
                                            int idx = 0;
                                            // A linear search over artists compares each entry's
                                            // itemId with the track's albumId; the first match has
                                            // its count raised.
                                            for (TrackItem file : artists) {
                                                if (file.itemId == current.albumId) {
                                                    found = true;
                                                    break;
                                                }
                                                idx++;
                                            }
                                            if (found) {
                                                TrackItem folder = artists.get(idx);
                                                folder.count++;
                                            } else {
                                                // A new entry takes the album id, album name and
                                                // artist of the first track seen with that id.
                                                TrackItem folder = new TrackItem(current.albumId, current.album, current.artist);
                                                // only one entry without a name is kept
                                                if (!(current).album.equals("<unknown>") || !unknownArtistAvailable) {
                                                    // Example: two tracks have album "<unknown>" with
                                                    // album ids 7 and 9. The first adds entry 7 and sets
                                                    // the flag; the second finds no entry 9 and is not
                                                    // added. Later tracks with id 9 are dropped the same
                                                    // way, while tracks with id 7 raise entry 7's count.
                                                    if ((current).album.equals("<unknown>")) unknownArtistAvailable = true;
                                                    artists.add(folder);
                                                }
                                            }
                                            // for the albums ...
                                            found = false;
                                            idx = 0;
                                            // albums is matched on artistId, in the same way that
                                            // artists is matched on albumId above.
                                            for (PlaylistItem file : albums) {
                                                if (file.itemId == current.artistId) {
                                                    found = true;
                                                    break;
                                                }
                                                idx++;
                                            }
                                            if (found) {
                                                PlaylistItem folder = albums.get(idx);
                                                folder.count++;
                                            } else {
                                                PlaylistItem folder = new PlaylistItem(current.artistId, current.artist);
                                                // Both branches add the entry with count 1, so each
                                                // new artist id gets its own entry, unnamed ones
                                                // included; the flag only records that an unnamed
                                                // one was seen.
                                                if (folder.title.equals("<unknown>") && !unknownAlbumAvailable) {
                                                    folder.count = 1;
                                                    albums.add(folder);
                                                    unknownAlbumAvailable = true;
                                                } else {
                                                    folder.count = 1;
                                                    albums.add(folder);
                                                }
                                            }
                                        } else {
                                            // the file is gone, so its media store entry is removed
                                            try {
                                                // Deleting through the resolver removes the media
                                                // store row for the missing file; a failure is
                                                // printed and the scan moves on to the next row.
                                                contentResolver.delete(AppUtils.audioUriFromId(songId), null, null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } while (cursor.moveToNext());
                                // HashMap iteration order is unspecified, so folders start in no
                                // particular order until saveAllSortModes passes them through
                                // sortItems.
                                Iterator<Map.Entry<String, Integer>> mFolderIterator = folderCounts.entrySet().iterator();
                                while (mFolderIterator.hasNext()) {
                                    Map.Entry<String, Integer> entry = mFolderIterator.next();
                                    FolderItem folder = new FolderItem(entry.getKey());
                                    folder.count = entry.getValue();
                                    folders.add(folder);
                                }
                            }
                            cursor.close();
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An ordinary exception is only printed and falls through to the normal ending
                    // below, so the lists keep whatever the scan had reached.
                    e.printStackTrace();
                    if (cursor != null) cursor.close();
                } catch (Throwable t) {
                    // Errors that are not Exceptions close the cursor, end the progress and clear
                    // the controller before being rethrown, so the controller is finished on every
                    // exit.
                    if (cursor != null) cursor.close();
                    controller.end();
                    AppHolder.instance.controller = null;
                    throw t;
                }
            controller.end();
            AppHolder.instance.controller = null;
            // Playlists are loaded only once the song lists exist; passing true starts a remote
            // playlist sync on a background thread.
            loadPlaylists(true);

            // Each saveSortMode call here passes the mode already stored in sortModes, so no
            // preference is written and every list is only sorted.
            saveAllSortModes();

            return this;
    }

    /**
     * Fills playlists from one of three sources chosen by settings: the old playlists table,
     * converted and saved, the playlistsv2 table, or, while the data version flag is unset, the
     * media store. With d true, a SyncTask is started on a new thread, and its callback merges the
     * remote text into the list playlists holds when the callback fires.
     */
    public void loadPlaylists(boolean d) {
        MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
        if(AppSettings2.getInstance().hasDataVersion()) {
            ItemList<Playlist> loaded = new ItemList<>();
            SQLiteDatabase database = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                // With no update pending, rows come from the old table and are converted, saved
                // and followed by markUpdated; with one pending, rows are read from playlistsv2 as
                // stored.
                if (!AppSettings2.getInstance().isUpdatePending()) {
                    // the old table keeps the songs as ids separated by "-"
                    cursor = database.query("playlists", null, null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idColumn = cursor.getColumnIndex("id");
                        int nameColumn = cursor.getColumnIndex("name");
                        int listColumn = cursor.getColumnIndex("audioidlist");
                        int versionColumn = cursor.getColumnIndex("version");
                        while (!cursor.isAfterLast()) {
                            long id = cursor.getLong(idColumn);
                            String name = cursor.getString(nameColumn);
                            int version = versionColumn < 0 || cursor.isNull(versionColumn) ? 0 : cursor.getInt(versionColumn);
                            // Example: "12-x-250000" becomes the media store path of id 12 and the
                            // AlbumArt path of id 250000, joined by "_@@_"; "x" fails to parse and
                            // is skipped.
                            String[] audioIds = cursor.getString(listColumn).split("-");
                            StringBuilder builder = new StringBuilder();
                            for (String audioId : audioIds) {
                                try {
                                    long parsedId = Long.parseLong(audioId);
                                    // ids above 100000 are resolved through AlbumArt, the others through the media store
                                    if (parsedId > 100000) {
                                        builder.append(AlbumArt.getInstance().getPath(parsedId));
                                    } else {
                                        builder.append(PathUtils.getPath(AppUtils.audioUriFromId(parsedId)));
                                    }
                                    builder.append("_@@_");
                                } catch (Exception e) {
                                    // entries that are not ids are skipped
                                }
                            }
                            // Each appended entry ends with the separator, so the last one is
                            // trimmed to leave separators only between paths.
                            if (builder.toString().endsWith("_@@_")) {
                                builder = new StringBuilder(builder.substring(0, builder.lastIndexOf("_@@_")));
                            }
                            String listLine = ">>> liststring " + builder;
                            loaded.add(new Playlist(id, name, version, builder.toString()));
                            cursor.moveToNext();
                        }
                    }
                    // Saving runs after the cursor loop has finished, so each converted playlist
                    // is written exactly once.
                    for (Playlist playlist : loaded) {
                        db.savePlaylist(playlist);
                    }
                    // Reached only if every save returned normally; a thrown save jumps to the
                    // catch and skips markUpdated.
                    AppSettings2.getInstance().markUpdated();
                } else {
                    cursor = database.query("playlistsv2", null, null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idColumn = cursor.getColumnIndex("id");
                        int nameColumn = cursor.getColumnIndex("name");
                        int listColumn = cursor.getColumnIndex("audioidlist");
                        int versionColumn = cursor.getColumnIndex("version");
                        while (!cursor.isAfterLast()) {
                            long id = cursor.getLong(idColumn);
                            String name = cursor.getString(nameColumn);
                            // Unlike the old-table branch, version is read with no missing-column
                            // or null check, so the column must be present in playlistsv2.
                            int version = cursor.getInt(versionColumn);
                            String list = cursor.getString(listColumn);
                            loaded.add(new Playlist(id, name, version, list));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                // The writable database is closed on every path, including after a thrown query.
                database.close();
            }
            // Even after a caught failure, playlists is replaced with whatever was loaded before
            // it, possibly an empty list.
            playlists = loaded;
            String playlistsLine = ">>>>> playlists " + playlists;
            if(playlists==null) {
                playlists = new ItemList<>();
                AppSettings2.getInstance().setDataVersion(0);
                loadPlaylists(d);
                return;
            }
            if(d) {
                Handler.Callback callback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // The reply holds playlists separated by "@@@", each written as
                        // id|name|version plus an optional fourth field with the song list. A
                        // malformed entry is printed and skipped.
                        String object = (String) message.obj;
                        if (object!=null && !object.isEmpty()) {
                            MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
                            ItemList<Playlist> current = playlists;
                            boolean requiresResync = false;
                            for (String line : object.split("@@@")) {
                                try {
                                    String[] array = line.split("\\|");
                                    long id = Long.parseLong(array[0]);
                                    String name = array[1];
                                    int version = Integer.parseInt(array[2]);
                                    String list = (array.length < 4) ? "" : array[3];
                                    Playlist remote = new Playlist(id, name, version, list);
                                    boolean found = false;
                                    for (Playlist local : current) {
                                        // Remote and local playlists are paired by title, not by
                                        // id, and the first local playlist with an equal title is
                                        // used.
                                        if (!local.title.equals(remote.title)) continue;
                                        found = true;
                                        // a newer local version has to be sent back
                                        if (local.version > remote.version) {
                                            // Example: local version 3 against remote version 2
                                            // keeps the local songs and asks for a resync. An
                                            // equal or higher remote version overwrites the local
                                            // song list and saves it, keeping the local version
                                            // number.
                                            requiresResync = true;
                                        } else {
                                            local.audioIdList = remote.audioIdList;
                                            db.savePlaylist(local);
                                        }
                                        break;
                                    }
                                    if (!found) {
                                        // A remote playlist with no matching title is appended and
                                        // saved as received.
                                        current.add(remote);
                                        db.savePlaylist(remote);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The resync sends the whole current list once, after every line of
                            // the reply has been merged.
                            if(requiresResync) PlaylistSyncer.instance.sync(MusicDbHelper.getInstance(AppHolder.instance).getPlaylistsList(playlists, null));
                        }
                        // Returning false lets the Handler also run its own message handling.
                        return false;
                    }
                };
                // The sync runs on a separate thread, so loadPlaylists returns before any remote
                // data arrives.
                new Thread(new SyncTask(PlaylistSyncer.instance, AppHolder.instance.currentActivity, callback)).start();
            }

        } else {
            // Imports media store playlists: each one is added to playlists and its tracks are
            // fetched through queryTracks. Their paths, joined by "_@@_", become its song list
            // before it is saved.
            final Runnable importFromMediaStore = new Runnable() {
                @Override
                public void run() {
                    ContentResolver contentResolver = AppHolder.instance.getContentResolver();
                    Cursor cursor = null;
                    try {
                        cursor = contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int pid = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
                            int pname = cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME);
                            do {
                                long id = cursor.getLong(pid);
                                String name = cursor.getString(pname);
                                Playlist p = new Playlist(id, name, 0, "");
                                // Adds to whatever list playlists holds when this runs, so that
                                // list must already be non-null; scanLibrary creates it before
                                // calling loadPlaylists.
                                playlists.add(p);

                                // build the set
                                ItemList<Track> list = queryTracks(p, null);
                                if (list != null && list.size() > 0) {
                                    StringBuilder b = new StringBuilder();
                                    int songCount = list.size();
                                    for (int i = 0; i < songCount; i++) {
                                        // The separator goes before every path except the first,
                                        // so no trimming is needed afterwards.
                                        if (i != 0) b.append("_@@_");
                                        b.append(list.get(i).path);
                                    }
                                    p.audioIdList = b.toString();
                                }
                                // A playlist whose track query returned nothing is still saved,
                                // with an empty song list.
                                db.savePlaylist(p);
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
            };
            if (d) {
                // With d true, the remote copy takes precedence: any non-empty reply is parsed and
                // appended, and only an empty or null reply falls back to the media store import.
                Handler.Callback callback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        String object = (String) message.obj;
                        if (object != null && !object.isEmpty()) {
                            MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
                            ItemList<Playlist> current = playlists;
                            String[] lines = object.split("@@@");
                            for (String line : lines) {
                                try {
                                    String[] array = line.split("\\|");
                                    Arrays.toString(array);
                                    // The fourth field is optional here too, and each remote line
                                    // is appended without checking for an existing playlist with
                                    // the same title.
                                    Playlist p = new Playlist(Long.parseLong(array[0]), array[1], Integer.parseInt(array[2]), (array.length > 3) ? array[3] : "");
                                    current.add(p);
                                    db.savePlaylist(p);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ReportClient reporter = new ReportClient();
                                    // Every failing line sends its own report with the whole reply
                                    // text, so one bad reply can produce several reports.
                                    reporter.reportError(268, "PL:" + object);
                                }
                            }
                        } else importFromMediaStore.run();
                        // These flags are set after either source, including a reply in which
                        // every line failed to parse.
                        AppSettings2.getInstance().setDataVersion(1);
                        AppSettings2.getInstance().markUpdated();
                        return false;
                    }
                };
                new Thread(new SyncTask(PlaylistSyncer.instance, AppHolder.instance.currentActivity, callback)).start();
            } else {
                // Without d, the import runs synchronously on the calling thread.
                importFromMediaStore.run();
                AppSettings2.getInstance().setDataVersion(1);
                AppSettings2.getInstance().markUpdated();
            }
        }
    }

    /**
     * Moves a file from hiddenSongs back into songs at the position InsertPositionFinder chooses.
     * Its folder, albums and artists entries are then raised or created, using the same pairing as
     * scanLibrary: albums are keyed by artistId and artists by albumId. Running totals grow by the
     * file's duration unless they hold -3.
     */
    public void unhideSong(FileItem file) {
        String message = "restore hidden "+file;
        hiddenSongs.remove(file);
        InsertPositionFinder searcher = new InsertPositionFinder();
        // The keys follow the sortModes indexes: 3 for songs, 2 for albums and 0 for artists.
        int pos = searcher.findPosition(file, songs, 3);
        songs.add(pos, file);
        boolean found = false;
        final String folderKey = getParentPath(file.path);
        int idx = 0;
        for(FolderItem folder : folders) {
            // Folders are matched on the exact parent path string.
            if(folderKey.equals(folder.path)) {
                found = true;
                break;
            }
            idx++;
        }
        if(found) {
            FolderItem folder = folders.get(idx);
            folder.count++;
            if(folder.totalDuration!=-3) {
                folder.totalDuration+=file.getTotalDuration();
            }
        } else {
            // A new folder is appended at the end rather than at a sorted position, unlike new
            // albums and artists below.
            FolderItem folder = new FolderItem(folderKey);
            folder.count=1;
            folders.add(folder);
            folders.indexOf(folder);
        }

        // for the albums ...
        found = false;
        idx = 0;
        for(PlaylistItem folder : albums) {
            if(folder.itemId == file.artistId) {
                found = true;
                break;
            }
            idx++;
        }
        if(found) {
            MediaItem folder = albums.get(idx);
            folder.count++;
            if(folder.totalDuration!=-3) {
                folder.totalDuration+=file.getTotalDuration();
            }
        } else {
            // The new entry is named after the artist and starts at count 1 before it is inserted
            // at its sort position.
            PlaylistItem folder = new PlaylistItem(file.artistId, file.artist);
            folder.count=1;
            albums.add(searcher.findPosition(folder, albums, 2), folder);
        }

        // for the artists ...
        found = false;
        idx = 0;
        for(TrackItem folder : artists) {
            if(folder.itemId == file.albumId) {
                found = true;
                break;
            }
            idx++;
        }
        if(found) {
            MediaItem folder = artists.get(idx);
            folder.count++;
            if(folder.totalDuration!=-3) {
                folder.totalDuration+=file.getTotalDuration();
            }
        } else {
            // Built from the album id, album name and artist, matching how scanLibrary creates
            // these entries.
            TrackItem folder = new TrackItem(file.albumId, file.album, file.artist);
            folder.count=1;
            artists.add(searcher.findPosition(folder, artists, 0), folder);
        }
    }

    /**
     * Checks each row of the download table for the current source. Every "+++"-separated location
     * in a row is tested: a reachable one is written into the pending song whose idText equals the
     * row's songid, with sourceType 2. Unreachable ones are removed from the row, and the row is
     * deleted when none remain. Afterwards the argument replaces pendingSongs or is appended to
     * it, and a null argument changes nothing.
     */
    public ItemList<BaseView> applyPendingSongs(ItemList<BaseView> pendingSongsArg, boolean addToList) {
        if(pendingSongsArg!=null) {
            MusicDbHelper db = MusicDbHelper.getInstance(AppHolder.instance);
            // The updates and deletes below use this handle inside the transaction begun here, so
            // they are committed together at endTransaction.
            SQLiteDatabase database = db.getReadableDatabase();
            database.beginTransaction();
            // Each source has its own table; when it does not exist, an empty transaction is
            // committed and the list is still stored.
            String tableName = db.getDownloadTableName(SettingsRegistry.getInstance().getSource().getKey());
            if (db.tableExists(database, tableName)) {
                Cursor cursor1 = null;
                try {
                    cursor1 = database.query(tableName, null, null, null, null, null, null);
                    Cursor cursor = cursor1;
                    if (cursor != null && cursor.moveToFirst()) {
                        int songIndex = cursor.getColumnIndex("songid");
                        int uriIndex = cursor.getColumnIndex("uri");

                        while (!cursor.isAfterLast()) {
                            String songId = cursor.getString(songIndex);
                            // Example: "a+++b" splits into two locations. If only b is unreachable
                            // the row is rewritten to "a", and if both are unreachable the row is
                            // deleted.
                            String[] contentUris = cursor.getString(uriIndex).split("\\+\\+\\+");
                            // marks the uris that are no longer reachable
                            boolean[] correct = new boolean[contentUris.length];
                            boolean deletedAny = false;
                            for(int i=0;i<contentUris.length;i++) {
                                // Under scoped storage a location counts as reachable when
                                // MediaStore maps it to a document uri. A SecurityException falls
                                // back to querying the uri and accepting any non-empty result, and
                                // a null cursor leaves the location kept without assigning it. Any
                                // other exception marks it unreachable.
                                if(AppUtils.isScopedStorage()) {
                                    try {
                                        if (MediaStore.getDocumentUri(AppHolder.instance, Uri.parse(contentUris[i])) != null) {
                                            for (BaseView file : pendingSongsArg) {
                                                if (!file.idText.equals(songId)) continue;
                                                file.uri = contentUris[i];
                                                file.sourceType = 2;
                                                // Only the first pending song with that id takes the
                                                // location; when a row has several reachable
                                                // locations, the last one checked wins.
                                                break;
                                            }
                                            // Skips the flagging below, so a reachable location
                                            // stays in the row.
                                            continue;
                                        }
                                        correct[i] = true;
                                        deletedAny = true;
                                    } catch(SecurityException e) {
                                        e.printStackTrace();
                                        Cursor c = AppHolder.instance.getContentResolver().query(Uri.parse(contentUris[i]), null, null, null);
                                        if(c!=null) {
                                            if (c.getCount()>0) {
                                                for (BaseView file : pendingSongsArg) {
                                                    if (!file.idText.equals(songId)) continue;
                                                    file.uri = contentUris[i];
                                                    file.sourceType = 2;
                                                    break;
                                                }
                                            } else {
                                                correct[i] = true;
                                                deletedAny = true;
                                            }
                                            c.close();
                                        }
                                    } catch (Exception e) { e.printStackTrace(); correct[i] = true; deletedAny = true; }
                                } else {
                                    // Outside scoped storage the stored location is treated as a
                                    // plain file path.
                                    if (new File(contentUris[i]).exists()) {
                                        for (BaseView file : pendingSongsArg) {
                                            if (!file.idText.equals(songId)) continue;
                                            file.uri = contentUris[i];
                                            file.sourceType = 2;
                                            break;
                                        }
                                    } else {
                                        correct[i] = true;
                                        deletedAny = true;
                                    }
                                }
                            }
                            // The row is rewritten only when something was dropped, and the
                            // surviving locations keep their original order.
                            if(deletedAny) {
                                StringBuilder pathsStr;
                                pathsStr = new StringBuilder();
                                for(int i=0;i<contentUris.length;i++) {
                                    if(!correct[i]) {
                                        if(pathsStr.length()>0) pathsStr.append("+++");
                                        pathsStr.append(contentUris[i]);
                                    }
                                }

                                if(pathsStr.length()>0) {
                                    ContentValues values = new ContentValues();
                                    values.put("uri", pathsStr.toString());
                                    database.update(tableName, values, "songid=?", new String[]{songId});
                                } else database.delete(tableName, "songid=?", new String[]{songId});
                            }
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor1 != null) cursor1.close();
                }
            }
            try {
                // Marked successful even after a caught failure, so changes made before the
                // failure are committed.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                database.close();
            }
            // The argument list itself is stored, so later changes to it show up in pendingSongs.
            if (!addToList) pendingSongs = pendingSongsArg;
            else pendingSongs.addAll(pendingSongsArg);
        }
        // When the argument was null this returns the existing pendingSongs, which may itself be
        // null.
        return pendingSongs;
    }

    /**
     * Pairs each list with its key and the mode stored under that key, so calling this after a
     * scan re-sorts all five lists.
     */
    public void saveAllSortModes() {
        saveSortMode(songs, 3, sortModes[3]);
        saveSortMode(artists, 0, sortModes[0]);
        saveSortMode(albums, 2, sortModes[2]);
        saveSortMode(folders, 1, sortModes[1]);
        saveSortMode(playlists, 4, sortModes[4]);
    }

    /**
     * Writes a changed mode to shared preferences and to the matching settings field, then always
     * sorts the list. Example: with sortModes[2] at 1, saveSortMode(albums, 2, 5) stores 5, writes
     * it under the case 2 preference and sorts albums with mode 5; repeating the call with 5 only
     * sorts.
     */
    public void saveSortMode(ItemList<? extends MediaItem> items, int key, int sortMode) {
        // sortModes must already have been filled by scanLibrary, and any key outside 0 to 4
        // throws here.
        if(sortModes[key]!=sortMode) {
            sortModes[key] = sortMode;
            AppSettings2 settings = AppSettings2.getInstance();
            switch (key) {
                // apply writes the preference asynchronously, while the settings field is updated
                // at once, so readers in this process see the new mode immediately.
                case 0: settings.sharedPrefs.edit().putInt("alb_s_m", sortMode).apply(); settings.albumSortMode = sortMode; break;
                case 2: settings.sharedPrefs.edit().putInt("art_s_m", sortMode).apply(); settings.artistSortMode = sortMode; break;
                case 3: settings.sharedPrefs.edit().putInt("ltr_s_m", sortMode).apply(); settings.letterSortMode = sortMode; break;
                case 1: settings.sharedPrefs.edit().putInt("fol_s_m", sortMode).apply(); settings.folderSortMode = sortMode; break;
                case 4: settings.sharedPrefs.edit().putInt("pl_s_m", sortMode).apply(); settings.plSelectMode = sortMode; break;
            }
        }
        sortItems(items, sortMode);
    }
}
