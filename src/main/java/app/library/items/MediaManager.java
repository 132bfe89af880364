/*
 * Lazily created singleton that deletes library items and answers type questions about them.
 * deleteItem chooses a route by storage mode. Under scoped storage it gathers the item's tracks
 * and deletes each through the content resolver, falling back to a document-file delete after a
 * recoverable security error. Otherwise it uses deleteSong, deletePlaylist or deleteChildren and,
 * when the scanner flag is on, removes matching tracklist rows. Each removed track passes through
 * decrementCount so cached group and folder counts stay in step. Type codes select branches: 1
 * marks a folder, 3 a single track, 4 a playlist, 100 a virtual view.
 */
package app.library.items;

import android.app.RecoverableSecurityException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import com.tyukla.forel.okun.R;

import app.artwork.ArtworkCache;
import app.cloud.backup.PlaylistSyncer;
import app.config.AppConfig;
import app.main.BasePlaylistActivity;
import app.media.library.ItemList;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import app.media.library.PathUtils;
import app.storage.AlbumArt;
import app.storage.AppUtils;
import app.storage.FeatureFlags;
import app.storage.StorageAccess;
import app.util.StringHelper;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class MediaManager extends LibraryBase {

    public static MediaManager INSTANCE = null;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static MediaManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new MediaManager();
        }
        return INSTANCE;
    }


    /**
     * Returns the deleted tracks, or null when the non-scoped route deleted nothing. A
     * SecurityException is passed on to the caller so it can show the storage access prompt.
     */
    public ItemList<Track> deleteItem(MediaItem aItem, final BasePlaylistActivity activity){
        final AppHolder app = AppHolder.instance;
        ItemList<Track> result = null;

        if(AppUtils.isScopedStorage()){

            ArrayList<Track> rTracks = new ArrayList<>();
            // Types not listed here leave the list empty, so the result is an empty list.
            switch (aItem.type){
                case 3:
                    rTracks.add((Track) aItem);
                    break;
                case 0:
                case 1:
                case 2:
                    rTracks.addAll(app.musicLibrary.queryTracks(aItem,null));
                    break;
                case 4:
                    // Playlists return early, so artwork invalidation at the end is skipped for
                    // them.
                    return deletePlaylist(aItem);

            }
            try {
                result = new ItemList<>();
                for (Track t : rTracks){
                    try {
                        Uri uri = AppUtils.getAudioUri(t);
                        app.getContentResolver().delete(uri, null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        int SDK_INT = android.os.Build.VERSION.SDK_INT;
                        // Below Android Q, or for any other exception, the track is skipped: it is
                        // left out of the result and its counts are not changed.
                        if (SDK_INT < android.os.Build.VERSION_CODES.Q || !(e instanceof RecoverableSecurityException)) {
                            continue;
                        }
                        if (SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // Permission exception
                            if (e instanceof RecoverableSecurityException) {
                                try {
                                    Uri uri = AppUtils.getAudioUri(t);
                                    // Retries through the document URI that corresponds to the
                                    // media store URI. If that also fails, access is requested and
                                    // a SecurityException is thrown, which the catch below
                                    // rethrows.
                                    Uri docUri = MediaStore.getDocumentUri(activity, uri);
                                    DocumentFile documentFile = DocumentFile.fromSingleUri(activity, docUri);
                                    documentFile.delete();

                                }catch (Exception e1) {
                                    e1.printStackTrace();
                                    StorageAccess.getInstance().requestAccess(activity,false,true);
                                    throw new SecurityException("Show Grand Dialog");
                                }
                            }
                        }
                    }

                    // Reached after a resolver delete or after the document fallback succeeds. It
                    // updates stored URIs, refreshes the thumbnail and adjusts the library counts.
                    MusicDbHelper.getInstance(activity).updateSongUris(t);
                    t.thumbnail = app.playbackController.resolveThumbnail(t);
                    decrementCount(app.musicLibrary,t);
                    result.add(t);


                }
            } catch (SecurityException e) {
                // Rethrown so the generic catch below does not swallow it. Any other exception
                // ends the loop, and the tracks collected so far are returned.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            switch (aItem.type) {
                case 3: {
                    Track d = deleteSong((FileItem) aItem);
                    if (d != null) {
                        result = new ItemList<Track>(1);
                        result.add(d);
                    }
                    break;
                }
                case 4:
                    result = deletePlaylist(aItem);
                    break;
                case 1:
                    result = deleteChildren(aItem, app.musicLibrary);
                    break;
                case 2:
                    result = deleteChildren(aItem, app.musicLibrary);
                    break;
                case 0:
                    result = deleteChildren(aItem, app.musicLibrary);
                    break;
            }
            FeatureFlags featureFlags = FeatureFlags.getInstance();
            if (featureFlags.isEnabled("scanner")) {
                final SQLiteOpenHelper helper = AlbumArt.getInstance();
                Objects.requireNonNull(helper);
                // result is null when the type matched no case or deleteSong returned null, and
                // then no rows are touched.
                if (result != null) {
                    final SQLiteDatabase db = helper.getWritableDatabase();
                    for (Track d : result) {
                        // Removes rows whose _data column equals the deleted track's path.
                        db.delete("tracklist", "_data=?", new String[]{d.path});
                    }
                    db.close();
                }
            }
        }

        // Skipped when a SecurityException escapes and for scoped-storage playlists, which return
        // earlier.
        ArtworkCache.getInstance().invalidate(aItem);
         return result;
    }

    /**
     * Returns an empty list when a playlistsv2 row was removed and null otherwise, so callers can
     * tell success without any track data.
     */
    public final ItemList<Track> deletePlaylist(MediaItem item) {
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(AppHolder.instance);
        final SQLiteDatabase db = musicDbHelper.getWritableDatabase();
        final int ret = db.delete("playlistsv2", "id=?", new String[]{String.valueOf(item.itemId)});
        db.close();

        // The item must be a Playlist; the list built from the library's playlists and this item
        // is handed to the syncer.
        PlaylistSyncer.instance.sync(musicDbHelper.getPlaylistsList(AppHolder.instance.musicLibrary.playlists, (Playlist) item));

        return ret != 0 ? new ItemList<Track>() : null;
    }

    /**
     * Returns null only when the track has no media URI or no document file can be found for it.
     * Otherwise it returns the track and decrements counts even if the file delete failed.
     */
    public final Track deleteSong(final Track track) {
        final AppHolder app = AppHolder.instance;
        final Uri audioUri = AppUtils.getAudioUri(track);
        if(audioUri == null){
            return null;
        }
        final File file = new File(track.path);
        final boolean exists = file.exists();
        boolean deleted = false;

        if (exists) {
            // A writable directory allows a plain java.io delete; otherwise deletion goes through
            // the storage access framework.
            if (AppUtils.canWriteToDirectory(track.path)) {
                deleted = file.delete();
            } else {
                final String absolutePath = file.getAbsolutePath();
                final DocumentFile documentFile = AppUtils.findDocumentFile(absolutePath);
                if (documentFile == null) {
                    return null;
                }
                deleted = documentFile.delete();
                if(!deleted) {
                    // Treat a file that no longer exists as deleted
                    deleted = !documentFile.exists();
                }
            }
        }
        // A file that is already missing is treated as deleted, so its database and media store
        // entries are still cleaned up.
        if (deleted || !exists) {
            MusicDbHelper.getInstance(app).updateSongUris(track);
            try {
                app.getContentResolver().delete(audioUri, null, null);

            }catch (final Exception e) {
                e.printStackTrace();
            }finally {
                // Runs even when the resolver delete throws, so the thumbnail is always refreshed
                // on this branch.
                track.thumbnail = app.playbackController.resolveThumbnail(track);
            }
        }
        decrementCount(app.musicLibrary,track);
        return track;
    }

    // Lowers the item counts and durations of the playlist, track group and folder holding the track
    public static void decrementCount(MusicLibrary library, Track track){
        // Each of the three loops adjusts only the first matching entry. A count below 2 removes
        // the entry; otherwise the count drops by one and the track duration is subtracted. For
        // example, count 5 and duration 1000 with a 300 track give 4 and 700. A negative result is
        // reset to -3 so it is recomputed later. The albums list is matched against artistId, and
        // the artists list against albumId.
        final Iterator<PlaylistItem> iterator = library.albums.iterator();
        while (iterator.hasNext()) {
            final PlaylistItem next = iterator.next();
            if (next.itemId == track.artistId) {
                if (next.count < 2) {
                    iterator.remove();
                    next.count = 0;
                    next.totalDuration = -3;
                } else {
                    next.count--;
                    next.totalDuration -= track.getTotalDuration();
                    if (next.totalDuration < 0) {
                        next.totalDuration = -3;
                    }
                }
                break;
            }
        }
        final Iterator<TrackItem> iterator2 = library.artists.iterator();
        while (iterator2.hasNext()) {
            final TrackItem next2 = iterator2.next();
            if (next2.itemId == track.albumId) {
                if (next2.count < 2) {
                    iterator2.remove();
                    next2.count = 0;
                    next2.totalDuration = -3;
                } else {
                    next2.count--;
                    next2.totalDuration -= track.getTotalDuration();
                    if (next2.totalDuration < 0) {
                        next2.totalDuration = -3;
                    }
                }
                break;
            }
        }
        final ArrayList<FolderItem> folders = library.folders;
        // A folder matches only when its path equals the track's parent path exactly.
        final String parentPath = PathUtils.getParentPath(track.path);
        final Iterator<FolderItem> iterator3 = folders.iterator();
        while (iterator3.hasNext()) {
            final FolderItem folderItem = iterator3.next();
            if (folderItem.path.equals(parentPath)) {
                if (folderItem.count < 2) {
                    iterator3.remove();
                    folderItem.count = 0;
                    folderItem.totalDuration = -3;
                } else {
                    folderItem.count--;
                    folderItem.totalDuration -= track.getTotalDuration();
                    if (folderItem.totalDuration < 0) {
                        folderItem.totalDuration = -3;
                    }
                }
                break;
            }
        }
    }

    /**
     * Collects only the tracks for which deleteSong returned non-null.
     */
    public final ItemList deleteChildren(final MediaItem mediaItem, final MusicLibrary musicLibrary) {
        final ArrayList<Track> tracks = musicLibrary.queryTracks(mediaItem, null);
        final ItemList<Track> result = new ItemList<Track>(tracks.size());
        for (final Track track : tracks) {
            final Track deleteSong = deleteSong(track);
            if (deleteSong != null) {
                result.add(deleteSong);
            }
        }
        return result;
    }

    /**
     * A null name becomes "<unknown>" followed by a random number. Longer names are cut to 100
     * characters. Control characters and the listed punctuation become spaces. Then
     * case-insensitive matches of two configured patterns are removed; those values are used as
     * regular expressions.
     */
    public String sanitizeFileName(String name) {
        if(name == null){
            return StringHelper.newBuilder("<unknown>").append(new Random().nextInt(Integer.MAX_VALUE)).toString();
        }
        if(name.length() > 100){
            name = name.substring(0,100);
        }
        for(int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || c == '*' || c == '/' || c == '\\' || c == ':' || c == '<' || c == '>' || c == '?' || c == '|'
                    || c == '+' || c == ',' || c == '.' || c == ';' || c == '=' || c == '[' || c == ']'
                    || c == '\"' || c == '(' || c == ')') {
                name = name.replace(c, ' ');
            }
        }
        AppConfig stringConfig = AppConfig.getInstance();

        name = name.replaceAll(StringHelper.newBuilder("(?i)").append(stringConfig.cacheRole).toString(),"");
        name = name.replaceAll(StringHelper.newBuilder("(?i)").append(stringConfig.cacheScope).toString(),"");
        name=name.replace("()", "");

        return name;
    }

    // Joins the path hash with the last eight digits of the input
    public long makeId(long input, String path){
        long pathHashLong = Math.abs(path.hashCode());

        // The remainder is not zero-padded. For example, path hash 12345 with input 987654321
        // gives 87654321 and then 1234587654321, while input 5 gives 123455.
        long relevantId = input % 100000000L;

        String result = "" + pathHashLong + relevantId;

        return Long.parseLong((result));
    }

    /**
     * Any type without its own case falls back to the same label as type 3.
     */
    public String getTypeLabel(BasePlaylistActivity activity, MediaItem aItem){
        String tLabel = "";
        switch (aItem.type){
            case 0:
                tLabel = activity.getLocalizedString(R.string.lhelbmcurapead_lo);
                break;
            case 1:
                tLabel =activity.getLocalizedString(R.string.loc_elodafhrrpelde);
                break;
            case 4:
                tLabel = activity.getLocalizedString(R.string.eltlel_alrcihdaspypo);
                break;
            case 3:
                tLabel = activity.getLocalizedString(R.string.lherakccrapetd_lo);
                break;
            case 2:
                tLabel =activity.getLocalizedString(R.string.loc_etriaahtrpslde);
                break;
            default:
                tLabel =activity.getLocalizedString(R.string.lherakccrapetd_lo);
                break;

        }
        return tLabel;
    }

    public boolean isDeletable(MediaItem aItem) {
        boolean result = false;

        // Types 0 and 2 need every track's directory to be writable, and a group with no tracks
        // counts as deletable. Types 1 and 3 check the item's own path. Playlists are always
        // deletable. Any other type returns false.
        switch(aItem.type){
            case 0:
            case 2:
                result = true;
                final ArrayList<Track> tracks = AppHolder.instance.musicLibrary.queryTracks(aItem, null);
                for (final Track track : tracks) {
                    result = AppUtils.canWriteToDirectory(track.path);
                    // Stops at the first track whose directory is not writable.
                    if(!result)
                        break;
                }
                return result;
            case 1:
            case 3:
                result =  AppUtils.canWriteToDirectory(aItem.path);
                break;
            case 4:
                result = true;
                break;
        }
        return result;
    }

    public boolean isFolder(MediaItem aItem) {
        return aItem.type == 1;
    }

    public boolean isPlaylistType(MediaItem aItem){
        return aItem.type == 4;
    }

    public boolean isExcluded(Track track) {
        return track.type == 5;
    }

    public boolean isVirtual(MediaItem item) {
        return item.type == 100;
    }
}
