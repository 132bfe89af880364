/*
 * Builds an in-memory music library from Android's media store and keeps it current. A full scan
 * replaces the songs, hiddenSongs, albums, artists, folders and playlists lists. When asked, it
 * first walks the granted storage trees for audio files the store lacks and has the media scanner
 * index them. While rows are read, tracks are grouped three ways: folders by parent path, the
 * albums list by artist id and the artists list by album id. queryTracks filters songs by one such
 * group, sortItems orders any item list by a numeric mode, and getSortKey inserts one track that
 * songs lacks and updates its groups to match.
 */
package app.media.library;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.tyukla.forel.okun.R;

import app.ads.AppComponent;
import app.main.PlaybackController;
import app.main.ScanListener;
import app.media.feed.FeedHost;
import app.library.items.FileItem;
import app.library.items.FolderItem;
import app.library.items.MediaItem;
import app.library.items.PlaylistItem;
import app.library.items.Track;
import app.library.items.TrackItem;
import app.crash.report.ReportClient;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.media.audio.MediaStoreFilesKt;
import app.storage.AppUtils;
import app.storage.StorageAccess;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.audio.codec.FileCodecReader;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Works on inherited fields (songs, hiddenSongs, albums, artists, folders, playlists, loadState,
 * sortModes, tag). scanLibrary replaces the list fields with new instances, so the other methods
 * act on whatever the latest scan produced.
 */
public class MusicScanner extends MusicLibrary {

    public MusicScanner(AppComponent component) {
        super(component);
    }

    /**
     * Picks tracks from songs by queryItem.type. Type 0 compares the item id with each track's
     * albumId, type 1 compares the item path with each track's parent folder, type 2 compares the
     * item id with artistId, and any other type goes to the superclass. A null item returns the
     * songs list itself, not a copy, so changing that result changes the library.
     */
    @Override
    public ItemList<Track> queryTracks(MediaItem queryItem, FeedHost feedHost) {
        ItemList result = new ItemList<>();
        try {
            if (queryItem == null) {
                result = songs;
            } else {
                ItemList<FileItem> allSongs = songs;
                int queryType = queryItem.type;
                int index = 0;

                // The nested tests are a switch on type in the order 0, 1, 2, with the superclass
                // as the fallback for any other value.
                if (queryType != 0) {
                    if (queryType != 1) {
                        if (queryType != 2) {
                            result = super.queryTracks(queryItem, feedHost);
                        } else {
                            while (index < allSongs.size()) {
                                if (queryItem.itemId == allSongs.get(index).artistId) {
                                    Track track = allSongs.get(index);
                                    result.add(track);
                                    // Artist matches go straight to feedHost.onTrackMatched on the
                                    // calling thread. The folder and album branches instead post
                                    // each match to the activity's UI thread through
                                    // SongAddRunnable.
                                    if (feedHost != null) {
                                        feedHost.onTrackMatched(track);
                                    }
                                }
                                ++index;
                            }
                        }
                    } else {
                        while (index < allSongs.size()) {
                            Track track = allSongs.get(index);
                            // Uses exact string equality, so subfolders are not included. For
                            // example, /Music/Rock/a.mp3 matches the folder item /Music/Rock but
                            // not /Music.
                            if (queryItem.path.equals(PathUtils.getParentPath(track.path))) {
                                result.add(track);
                                if (feedHost != null) {
                                    feedHost.activity.runOnUiThread(new FeedHost.SongAddRunnable(feedHost, track));
                                }
                            }
                            ++index;
                        }
                    }
                } else {
                    while (index < allSongs.size()) {
                        Track track = allSongs.get(index);
                        if (queryItem.itemId == track.albumId) {
                            result.add(track);
                            if (feedHost != null) {
                                feedHost.activity.runOnUiThread(new FeedHost.SongAddRunnable(feedHost, track));
                            }
                        }
                        ++index;
                    }
                }
            }
        } catch (Exception e) {
            // An exception partway through is printed and not rethrown. The caller then gets the
            // matches collected up to that point.
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so with a feed host the query item and its full or
            // partial result are stored in loadState. The LoadState object is created once and
            // then reused. Without a feed host, loadState is left as it was.
            if (feedHost != null) {
                if (this.loadState == null) {
                    this.loadState = new PathUtils.LoadState();
                }
                this.loadState.item = queryItem;
                this.loadState.items = result;
            }
        }
        return result;
    }

    /**
     * Sorts items in place with a comparator chosen by mode. Modes 1 and 4 sort by title, ignoring
     * case, in opposite directions. Modes 2 and 5 sort by modification date or item id, and modes
     * 3 and 6 by total duration; each pair differs only in direction.
     */
    @Override
    public void sortItems(ItemList<? extends MediaItem> items, int mode) {
        try {
            Collections.sort(items, new Comparator() {
                @Override
                public int compare(Object obj, Object obj2) {
                    // Every element is cast to MediaItem; a ClassCastException here ends the sort
                    // and is caught below.
                    MediaItem mediaItem = (MediaItem) obj;
                    MediaItem mediaItem2 = (MediaItem) obj2;
                    switch (mode) {
                        case 1:
                            return mediaItem.title.compareToIgnoreCase(mediaItem2.title);
                        case 2:
                        case 5: {
                            long diff;
                            // Only the second item's type is tested. When it is 3, both items are
                            // cast to FileItem and compared by lastModified. If the first item is
                            // not a FileItem, the cast throws and the comparison falls back to the
                            // difference of item ids.
                            if (mediaItem2.type == 3) {
                                try {
                                    FileItem fileItem2 = (FileItem) mediaItem2;
                                    // When lastModified is -3, loadLastModified is called first.
                                    // Dates are therefore loaded only when a date sort compares
                                    // the item, and the loaded value stays on the item for later
                                    // comparisons.
                                    if (fileItem2.lastModified == -3L) {
                                        fileItem2.loadLastModified();
                                    }
                                    long lastModified2 = fileItem2.lastModified;
                                    FileItem fileItem = (FileItem) mediaItem;
                                    if (fileItem.lastModified == -3L) {
                                        fileItem.loadLastModified();
                                    }
                                    diff = lastModified2 - fileItem.lastModified;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    diff = mediaItem2.itemId - mediaItem.itemId;
                                }
                            } else {
                                // The difference is second minus first. So mode 2 puts larger
                                // values first (latest date or highest id), and mode 5 puts
                                // smaller values first. Example: first 2000, second 5000 gives
                                // 3000, so in mode 2 the first item sorts after the second.
                                diff = mediaItem2.itemId - mediaItem.itemId;
                            }
                            // The bounds are exclusive, so a difference of exactly
                            // Integer.MAX_VALUE or Integer.MIN_VALUE takes the sign branch. While
                            // the difference fits in an int, mode 2 returns it and mode 5 returns
                            // its negation; when it does not fit, mode 5 likewise inverts the sign.
                            // Example: a difference of 3,000,000,000 gives 1 in mode 2 and -1 in
                            // mode 5.
                            if (diff < 2147483647L && diff > -2147483648L) {
                                return mode == 2 ? (int) diff : (int) -diff;
                            }
                            if (mode == 2) {
                                if (diff > 0) {
                                    return 1;
                                }
                                if (diff < 0) {
                                    return -1;
                                }
                                return 0;
                            } else if (diff > 0) {
                                return -1;
                            } else {
                                if (diff < 0) {
                                    return 1;
                                }
                                return 0;
                            }
                        }
                        case 3:
                        case 6: {
                            // Also second minus first, using getTotalDuration. Mode 3 puts longer
                            // items first and mode 6 shorter ones first. Example: 180000 versus
                            // 240000 gives 60000, which mode 3 returns as is and mode 6 negates.
                            long diff = mediaItem2.getTotalDuration() - mediaItem.getTotalDuration();
                            if (diff < 2147483647L && diff > -2147483648L) {
                                if (mode == 3) {
                                    return (int) diff;
                                } else {
                                    return (int) diff * -1;
                                }
                            } else {
                                if (mode == 3) {
                                    if (diff <= 0) {
                                        return 0;
                                    }
                                    return 1;
                                } else if (diff > 0) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        }
                        case 4:
                            // Swaps the operands of mode 1, which gives a Z-to-A title order that
                            // ignores case.
                            return mediaItem2.title.compareToIgnoreCase(mediaItem.title);
                        default:
                            return 1;
                    }
                }
            });
        } catch (Exception e2) {
            // Any failure raised by the sort, including a cast failure from an element that is not
            // a MediaItem, is printed here. It is not passed to the caller.
            e2.printStackTrace();
            String s = "";
            for (int i = 0; i < items.size(); i++) {
                s = s + items.get(i).itemId + ",";
            }
        }
    }

    /**
     * Returns 0 and changes nothing when songs already holds an item with the same itemId.
     * Otherwise it fills fileItem from the media store row with that _id, inserts it into songs,
     * and updates or creates its folder, albums and artists entries. It then returns a code whose
     * digits record what happened to each.
     */
    @Override
    public int getSortKey(FileItem fileItem) {
        String s = "";
        FileItem track = fileItem;
        boolean missing = true;
        Iterator<FileItem> iterator = songs.iterator();
        while (iterator.hasNext()) {
            FileItem item = iterator.next();
            if (item.itemId == fileItem.itemId) {
                track = item;
                missing = false;
                break;
            }
        }
        if (missing) {
            // The track path is not taken from this row. The folder grouping below uses the path
            // that fileItem already carries.
            String[] projection = new String[]{"title", "_id", "artist", "artist_id", "album", "album_id", "_data", "duration", "_display_name"};
            // The selection is built from the numeric id, so only the row with that _id is
            // requested.
            String whereClause = "_id=" + track.itemId;
            Cursor cursor = AppHolder.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause, null, null, null);
            // the returned code records which groups were created (2) or updated (1) on each digit
            int result;
            // result starts at 22 when the row could be read. It starts at 2 when the query gave
            // no cursor or no rows. In both cases the track is still inserted below, with whatever
            // fields it already had.
            if (cursor != null && cursor.moveToFirst()) {
                result = 22;
                try {
                    int titleColumn = cursor.getColumnIndex("title");
                    int artistColumn = cursor.getColumnIndex("artist");
                    int artistIdColumn = cursor.getColumnIndex("artist_id");
                    int albumColumn = cursor.getColumnIndex("album");
                    int albumIdColumn = cursor.getColumnIndex("album_id");
                    int durationColumn = cursor.getColumnIndex("duration");
                    int displayNameColumn = cursor.getColumnIndex("_display_name");

                    String title;
                    if (!cursor.isNull(titleColumn)) {
                        title = cursor.getString(titleColumn);
                    } else {
                        title = "<unknown>";
                    }
                    String artist;
                    if (!cursor.isNull(artistColumn)) {
                        artist = cursor.getString(artistColumn);
                    } else {
                        artist = "<unknown>";
                    }
                    String album;
                    if (!cursor.isNull(albumColumn)) {
                        album = cursor.getString(albumColumn);
                    } else {
                        album = "<unknown>";
                    }
                    String displayName;
                    if (!cursor.isNull(displayNameColumn)) {
                        displayName = cursor.getString(displayNameColumn);
                    } else {
                        displayName = "<unknown>";
                    }
                    long albumId = !cursor.isNull(albumIdColumn) ? cursor.getLong(albumIdColumn) : -1L;
                    long artistId = !cursor.isNull(artistIdColumn) ? cursor.getLong(artistIdColumn) : -1L;
                    // A null duration becomes 1, the same default scanLibrary uses, and that value
                    // passes its positive-duration check.
                    long duration = !cursor.isNull(durationColumn) ? cursor.getLong(durationColumn) : 1L;

                    track.title = title == null ? track.title : title;
                    track.isValid();
                    track.artist = artist == null ? "<unknown>" : artist;
                    track.artistId = artistId;
                    track.album = album == null ? "<unknown>" : album;
                    track.albumId = albumId;
                    track.duration = duration;
                    track.displayName = displayName != null ? displayName : "<unknown>";
                } catch (Exception e) {
                    e.printStackTrace();
                    new ReportClient().reportError(262, "add to ms A err:" + e.getMessage() + "   " + e.getClass().getSimpleName());
                }
                cursor.close();
            } else {
                try {
                    // The diagnostic records either that the cursor was null or the result of
                    // moveToFirst, followed by the id.
                    s = (cursor == null ? "mc=null" : "" + cursor.moveToFirst()) + ";id:" + track.itemId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new ReportClient().reportError(262, "add to ms B err:" + s);
                if (cursor != null) {
                    cursor.close();
                }
                result = 2;
            }
            // The song goes in at the position the finder computes rather than at the end. New
            // albums and artists entries below are placed the same way, each with its own list and
            // third argument, while a new folder is appended.
            PathUtils.InsertPositionFinder finder = new PathUtils.InsertPositionFinder();
            int songPosition = finder.findPosition(track, songs, 3);
            songs.add(songPosition, track);
            result += 200;

            // Change events go to the current activity only if it implements ScanListener. New
            // entries are sent with -3 and an updated folder with -4. The first argument is 3 for
            // songs, 1 for folders, 2 for albums and 0 for artists.
            ScanListener scan = null;
            BaseActivity activity = AppHolder.instance.currentActivity;
            if (activity instanceof ScanListener) {
                scan = (ScanListener) activity;
            }
            if (scan != null) {
                scan.onItemChanged(3, -3, track);
            }

            // The folder is matched by exact parent path, the same rule queryTracks uses for type
            // 1.
            String folderPath = PathUtils.getParentPath(track.path);
            boolean folderFound = false;
            Iterator<FolderItem> folderIterator = folders.iterator();
            while (folderIterator.hasNext()) {
                MediaItem folderItem = folderIterator.next();
                if (!folderPath.equals(folderItem.path)) {
                    continue;
                }
                folderItem.count++;
                long folderSize = folderItem.totalDuration;
                // A totalDuration of -3 is kept as it is. Any other total grows by the track's
                // total duration, for example 600000 plus 200000 gives 800000.
                if (folderSize != -3L) {
                    folderItem.totalDuration = track.getTotalDuration() + folderSize;
                }
                if (scan != null) {
                    scan.onItemChanged(1, -4, folderItem);
                }
                folderFound = true;
                break;
            }
            // A new folder is appended with count 1 and gets a -3 event. Its totalDuration is left
            // at whatever FolderItem starts with.
            if (!folderFound) {
                MediaItem folderItem = new FolderItem(folderPath);
                folderItem.count = 1;
                folders.add((FolderItem) folderItem);
                folders.indexOf(folderItem);
                if (scan != null) {
                    scan.onItemChanged(1, -3, folderItem);
                }
                result += 2000;
            } else {
                result += 1000;
            }

            // The albums list holds PlaylistItem entries keyed by artist id, so the track joins
            // the entry whose itemId equals its artistId. An existing entry is updated without any
            // listener event.
            boolean playlistFound = false;
            Iterator<PlaylistItem> playlistIterator = albums.iterator();
            while (playlistIterator.hasNext()) {
                MediaItem playlistItem = playlistIterator.next();
                if (playlistItem.itemId != track.artistId) {
                    continue;
                }
                playlistItem.count++;
                long itemSize = playlistItem.totalDuration;
                if (itemSize != -3L) {
                    playlistItem.totalDuration = track.getTotalDuration() + itemSize;
                }
                playlistFound = true;
                break;
            }
            if (!playlistFound) {
                PlaylistItem playlistItem = new PlaylistItem(track.artistId, track.artist);
                playlistItem.count = 1;
                int position = finder.findPosition(playlistItem, albums, 2);
                albums.add(position, playlistItem);
                if (scan != null) {
                    scan.onItemChanged(2, -3, playlistItem);
                }
                result += 20000;
            } else {
                result += 10000;
            }

            // The artists list holds TrackItem entries keyed by album id, and each carries the
            // album title and the artist. As with albums, updating an existing entry sends no
            // event.
            boolean trackItemFound = false;
            Iterator<TrackItem> trackItemIterator = artists.iterator();
            while (trackItemIterator.hasNext()) {
                MediaItem trackItem = trackItemIterator.next();
                if (trackItem.itemId != track.albumId) {
                    continue;
                }
                trackItem.count++;
                long itemSize = trackItem.totalDuration;
                if (itemSize != -3L) {
                    trackItem.totalDuration = track.getTotalDuration() + itemSize;
                }
                trackItemFound = true;
                break;
            }
            int groupCode;
            if (!trackItemFound) {
                TrackItem trackItem = new TrackItem(track.albumId, track.album, track.artist);
                trackItem.count = 1;
                int position = finder.findPosition(trackItem, artists, 0);
                artists.add(position, trackItem);
                if (scan != null) {
                    scan.onItemChanged(0, -3, trackItem);
                }
                groupCode = 200000;
            } else {
                groupCode = 100000;
            }
            // Example: row read (22), song added (+200), new folder (+2000), existing albums entry
            // (+10000) and new artists entry (+200000) give 212222.
            return result + groupCode;
        }
        // Reached only when songs already held an item with this itemId.
        return 0;
    }

    /**
     * Rebuilds every library list from scratch, optionally after a storage walk, and returns this.
     * It blocks the calling thread while it retries the media store query and while it waits for
     * media scanner callbacks. It ends by reporting diagnostics, loading playlists, saving sort
     * modes and refreshing the library.
     */
    @Override
    public PathUtils scanLibrary(final PlaybackController playbackController, int hiddenPaths, ArrayList<String> arrayList, boolean z) {
        // files found on storage that the media store does not know yet
        final ArrayList<String> arrayList2 = new ArrayList<String>();
        // The extension list combines the supported formats, the WMA extensions when getOkWma is
        // above 0, and "amr" when isSctVariantFour is set. scanDirectory compares entries with
        // lowercased file extensions, so an entry in mixed case would never match.
        if (z) {
            ArrayList<String> arrayList3 = new ArrayList<String>();
            arrayList3.addAll(Arrays.asList(FileCodecReader.SUPPORTED_AUDIO_FORMATS));
            if (AppSettings.getInstance().getOkWma() > 0) {
                arrayList3.addAll(Arrays.asList(FileCodecReader.WMA_EXTENSIONS));
            }
            if (AppSettings2.getInstance().isSctVariantFour()) {
                arrayList3.add("amr");
            }
            // Starts progress before the walk; the count is reset to the media store row count
            // once the cursor is open.
            playbackController.begin(10);
            // Each granted tree is walked only when its URI is set. Paths from both walks collect
            // in arrayList2.
            if (StorageAccess.getInstance().getPrimaryUri() != null) {
                scanDirectory(DocumentFile.fromTreeUri(AppHolder.getInstance(), StorageAccess.getInstance().getPrimaryUri()), arrayList2, playbackController, arrayList3);
            }
            if (StorageAccess.getInstance().getRemovableUri() != null) {
                scanDirectory(DocumentFile.fromTreeUri(AppHolder.getInstance(), StorageAccess.getInstance().getRemovableUri()), arrayList2, playbackController, arrayList3);
            }
        }
        // Fresh list instances replace the old ones. Lists handed out earlier, such as the songs
        // list that queryTracks returns for a null item, keep their old contents.
        this.hiddenSongs = new ItemList<>();
        this.songs = new ItemList<>();
        this.albums = new ItemList<>();
        this.artists = new ItemList<>();
        this.folders = new ItemList<>();
        this.playlists = new ItemList<>();
        AppSettings2 settings = AppSettings2.getInstance();
        // The five sort modes are read in a fixed order into sortModes, and saveAllSortModes
        // writes them back at the end.
        sortModes = new int[]{settings.getAlbumSortMode(), settings.getFolderSortMode(), settings.getArtistSortMode(), settings.getLetterSortMode(), settings.getPlSelectMode()};
        // A track is kept only if this code string contains the digit of its kind. For example, a
        // code containing "0" and "1" keeps music and ringtones.
        final String scanTypes = settings.getSctCode();
        // Hidden paths are loaded once per scan. Tracks whose file path is in this list go to
        // hiddenSongs instead of songs.
        ArrayList<String> hiddenTrackPaths = MusicDbHelper.getInstance(AppHolder.getInstance()).getHiddenTrackPaths();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Counts songs per parent folder. The folders list is built from it after all rows and
        // scanner callbacks, so folder order follows HashMap iteration, not scan order.
        final HashMap<String, Integer> folderCounts = new HashMap<String, Integer>();
        // Diagnostics from every stage go into one builder, and the result is sent as a single
        // report only if it is not empty.
        final StringBuilder sb = new StringBuilder();
        final String[] projection = new String[]{"title", "_id", "artist", "artist_id", "album", "album_id", "duration", "_display_name", "is_music", "is_ringtone", "is_alarm", "is_notification", "is_podcast", "is_audiobook", "_size", "date_modified", "mime_type", "volume_name", "relative_path"};
        final ContentResolver contentResolver = AppHolder.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            // the media store may not be ready yet, so retry every second
            while (cursor == null) {
                cursor = contentResolver.query(uri, projection, null, null, null, null);
                if (cursor == null) {
                    synchronized (this) {
                        try {
                            wait(1000L);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            String cursorInfo = "MUSIC CURSOR " + cursor + "   " + cursor.getCount() + "  " + playbackController;
            // Counts every row, including skipped ones; the end check compares it with the final
            // number of songs.
            int rowCount = 0;
            if (cursor.moveToFirst()) {
                int nc = cursor.getColumnIndex("title");
                int ndid = cursor.getColumnIndex("_id");
                int nar = cursor.getColumnIndex("artist");
                int narid = cursor.getColumnIndex("artist_id");
                int nal = cursor.getColumnIndex("album");
                int nalid = cursor.getColumnIndex("album_id");
                int nd = cursor.getColumnIndex("duration");
                int ndispl = cursor.getColumnIndex("_display_name");
                int isMusic = cursor.getColumnIndex("is_music");
                int isNotification = cursor.getColumnIndex("is_notification");
                int isAlarm = cursor.getColumnIndex("is_alarm");
                int isRingtone = cursor.getColumnIndex("is_ringtone");
                int vnam = cursor.getColumnIndex("volume_name");
                int rep = cursor.getColumnIndex("relative_path");
                int count = cursor.getCount();
                playbackController.begin(count);
                String musicLabel = AppHolder.getInstance().getLocalizedString(R.string.nsreys_ttg_cmentcanttioes_iugco);
                String notificationLabel = AppHolder.getInstance().getLocalizedString(R.string.ieeifgetsgosnatytcctocsiaor_notntn_ti_n);
                String alarmLabel = AppHolder.getInstance().getLocalizedString(R.string.istgctseertcoga_m_anoynnlas_tetr);
                String ringtoneLabel = AppHolder.getInstance().getLocalizedString(R.string.srinentengrot_nsy_ieostg_taccogentt);
                // These flags let only the first new "<unknown>" artists entry be added during the
                // main pass.
                boolean unknownTrackItemAdded = false;
                boolean unknownPlaylistItemAdded = false;
                int validCount = 0;
                // Every continue inside this do-while jumps to the moveToNext condition, so
                // skipped rows still advance the cursor.
                do {
                    rowCount++;
                    long id = 0L;
                    String data = "";
                    String title = "";
                    String artist = "";
                    String album = "";
                    String displayName = "";
                    long albumId = 0L;
                    long artistId = 0L;
                    long dur = 0L;
                    long size = 0L;
                    long lastModif;
                    String dataAndTitle;
                    try {
                        id = cursor.getLong(ndid);
                        title = !cursor.isNull(nc) ? cursor.getString(nc) : "<unknown>";
                        artist = !cursor.isNull(nar) ? cursor.getString(nar) : "<unknown>";
                        album = !cursor.isNull(nal) ? cursor.getString(nal) : "<unknown>";
                        displayName = !cursor.isNull(ndispl) ? cursor.getString(ndispl) : "<unknown>";
                        // With a relative path, the full path is root plus relative path plus
                        // display name. The volume external_primary maps to /storage/emulated/0
                        // and any other volume to /storage/<volume>. Example: external_primary,
                        // "Music/Rock/" and "a.mp3" give /storage/emulated/0/Music/Rock/a.mp3. A
                        // null volume makes equals throw, and the row-level catch then skips the
                        // row.
                        String vol = cursor.getString(vnam);
                        String rpath = cursor.getString(rep);
                        String str2;
                        if (rpath != null) {
                            if (!vol.equals("external_primary")) {
                                str2 = "/storage/" + vol;
                            } else {
                                str2 = "/storage/emulated/0";
                            }
                            if (!rpath.startsWith("/")) {
                                rpath = "/" + rpath;
                            }
                            data = str2 + rpath + displayName;
                        } else {
                            // Without a relative path, the path comes from PathUtils.getPath for
                            // the track's content URI, and the result is logged to the
                            // diagnostics.
                            data = PathUtils.getPath(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                            sb.append("data: ");
                            sb.append(data);
                            sb.append(">>>>>>");
                            if (data == null) {
                                if (!vol.equals("external_primary")) {
                                    str2 = "/storage/" + vol;
                                } else {
                                    str2 = "/storage/emulated/0";
                                }
                                // When no path can be resolved, a guess under /Music on the volume
                                // is used.
                                data = str2 + "/Music/" + displayName;
                            }
                        }
                        // skip entries whose file is gone; stale entries on internal storage are removed
                        try {
                            File file = new File(data);
                            // Paths outside /storage/emulated/0 are checked through the document
                            // URI, and only while a removable tree is granted; missing ones are
                            // skipped but left in the store. A missing file on internal storage is
                            // both skipped and deleted from the media store. An exception during
                            // the check is printed, and the row is kept.
                            if (!data.contains("/storage/emulated/0")) {
                                if (StorageAccess.getInstance().getRemovableUri() != null && !DocumentFile.fromSingleUri(AppHolder.getInstance(), MediaStore.getDocumentUri(AppHolder.getInstance(), AppUtils.audioUriFromId(id))).exists()) {
                                    continue;
                                }
                            } else if (!file.exists()) {
                                try {
                                    MediaStoreFilesKt.deleteMedia(AppUtils.audioUriFromId(id));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Removing each path the store already knows leaves arrayList2 holding
                        // only the walked files that the media scanner must index.
                        if (!arrayList2.isEmpty()) {
                            int index = arrayList2.indexOf(data);
                            if (index != -1) {
                                arrayList2.remove(index);
                            }
                        }
                        dataAndTitle = data + "  " + title;
                        // Null album and artist ids default to -1 and a null duration to 1, so
                        // rows without a duration still count as playable.
                        albumId = !cursor.isNull(nalid) ? cursor.getLong(nalid) : -1L;
                        artistId = !cursor.isNull(narid) ? cursor.getLong(narid) : -1L;
                        dur = !cursor.isNull(nd) ? cursor.getLong(nd) : 1L;
                        // If the size or date read fails, lastModif becomes 0. The size stays 0 if
                        // its own read was the one that failed.
                        try {
                            size = cursor.getLong(cursor.getColumnIndex("_size"));
                            lastModif = cursor.getLong(cursor.getColumnIndex("date_modified"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            lastModif = 0L;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sb.append("err:");
                        sb.append(e.getMessage());
                        sb.append("_");
                        sb.append(e.getClass().getSimpleName());
                        sb.append("_");
                        sb.append("id:");
                        sb.append(id);
                        sb.append(";albumId:");
                        sb.append(albumId);
                        sb.append(";artistId:");
                        sb.append(artistId);
                        sb.append(";dur:");
                        sb.append(dur);
                        sb.append(";size:");
                        sb.append(size);
                        sb.append(";lastModif:");
                        sb.append(0L);
                        sb.append(";data:");
                        sb.append(data);
                        sb.append(";title:");
                        sb.append(title);
                        sb.append(";artist:");
                        sb.append(artist);
                        sb.append(";album:");
                        sb.append(album);
                        sb.append(";displayName:");
                        sb.append(displayName);
                        sb.append(">>>>>>>>");
                        continue;
                    }
                    // Rows with zero or negative duration are not added; their duration, path and
                    // title go to the diagnostics instead.
                    if (dur > 0L) {
                        validCount++;
                        FileItem track = new FileItem(id, title, data);
                        if (artist == null) {
                            artist = "<unknown>";
                        }
                        track.artist = artist;
                        track.artistId = artistId;
                        if (album == null) {
                            album = "<unknown>";
                        }
                        track.album = album;
                        track.albumId = albumId;
                        track.duration = dur;
                        if (displayName == null) {
                            displayName = "<unknown>";
                        }
                        track.displayName = displayName;
                        track.size = size;
                        track.lastModified = lastModif;
                        // A null is_music column gives -1. The notification, alarm and ringtone
                        // flags are only consulted when is_music is not null.
                        int musicFlag = !cursor.isNull(isMusic) ? cursor.getInt(isMusic) : -1;
                        try {
                            cursor.getInt(isMusic);
                            cursor.getInt(isNotification);
                            cursor.getInt(isAlarm);
                            cursor.getInt(isRingtone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int kind;
                        String kindLabel;
                        // The first flag that equals 1 decides the kind, in this order: music 0,
                        // notification 3, alarm 2, ringtone 1; otherwise the kind is 4. Example:
                        // is_music 0, is_alarm 1 and is_ringtone 1 give kind 2.
                        if (musicFlag == 1) {
                            kindLabel = musicLabel;
                            kind = 0;
                        } else if ((!cursor.isNull(isMusic) ? cursor.getInt(isNotification) : -1) == 1) {
                            kindLabel = notificationLabel;
                            kind = 3;
                        } else if ((!cursor.isNull(isMusic) ? cursor.getInt(isAlarm) : -1) == 1) {
                            kindLabel = alarmLabel;
                            kind = 2;
                        } else if ((!cursor.isNull(isMusic) ? cursor.getInt(isRingtone) : -1) == 1) {
                            kindLabel = ringtoneLabel;
                            kind = 1;
                        } else {
                            kind = 4;
                            kindLabel = null;
                        }
                        // only kinds enabled in the settings are kept
                        if (!scanTypes.contains(String.valueOf(kind))) {
                            continue;
                        }
                        // The kind filter runs before the hidden check, so a hidden track of a
                        // disabled kind is dropped completely and never reaches hiddenSongs.
                        if (!hiddenTrackPaths.contains(track.getFilePath())) {
                            songs.add(track);
                            String folderPath = PathUtils.getParentPath(data);
                            Integer folderCount = folderCounts.get(folderPath);
                            if (folderCount == null) {
                                folderCounts.put(folderPath, 1);
                            } else {
                                folderCounts.put(folderPath, folderCount + 1);
                            }
                            // validCount counts every row with a positive duration, including rows
                            // later dropped by kind, so progress can run ahead of the songs added.
                            playbackController.update(validCount, null);

                            // Each search is a linear walk over the entries, so scan time grows
                            // with the number of albums times the number of tracks.
                            Iterator<TrackItem> trackItemIterator = artists.iterator();
                            int trackItemIndex = 0;
                            boolean trackItemFound = false;
                            while (trackItemIterator.hasNext()) {
                                if (trackItemIterator.next().getItemId() == track.getAlbumId()) {
                                    trackItemFound = true;
                                    break;
                                }
                                trackItemIndex++;
                            }
                            if (trackItemFound) {
                                artists.get(trackItemIndex).count++;
                            } else {
                                TrackItem trackItem = new TrackItem(track.getAlbumId(), track.album, track.artist);
                                // Only the first new entry with an "<unknown>" album is added in
                                // this pass. Later unknown-album tracks whose album id has no
                                // entry get no artists entry at all.
                                if (track.album.equals("<unknown>")) {
                                    if (!unknownTrackItemAdded) {
                                        artists.add(trackItem);
                                        unknownTrackItemAdded = true;
                                    }
                                } else {
                                    artists.add(trackItem);
                                }
                            }

                            Iterator<PlaylistItem> playlistIterator = albums.iterator();
                            int playlistIndex = 0;
                            boolean playlistFound = false;
                            while (playlistIterator.hasNext()) {
                                if (playlistIterator.next().getItemId() == track.artistId) {
                                    playlistFound = true;
                                    break;
                                }
                                playlistIndex++;
                            }
                            if (playlistFound) {
                                albums.get(playlistIndex).count++;
                            } else {
                                PlaylistItem playlistItem = new PlaylistItem(track.artistId, track.artist);
                                // The first new "<unknown>" albums entry and any later one with
                                // another artist id are added with count 1, like a named entry.
                                if (playlistItem.getTitle().equals("<unknown>") && !unknownPlaylistItemAdded) {
                                    playlistItem.count = 1;
                                    albums.add(playlistItem);
                                    unknownPlaylistItemAdded = true;
                                } else {
                                    playlistItem.count = 1;
                                    albums.add(playlistItem);
                                }
                            }
                        } else {
                            // Hidden tracks add nothing to folder counts, albums or artists.
                            hiddenSongs.add(track);
                        }
                    } else {
                        sb.append("d:");
                        sb.append(dur);
                        sb.append("p:");
                        sb.append(dataAndTitle);
                    }
                } while (cursor.moveToNext());
            }
            // Files that the walk found and the store did not list are handed to the media
            // scanner. Its callbacks add them as they are indexed, and this thread waits for all
            // of them.
            if (arrayList2.size() > 0) {
                final int total = songs.size();
                // The counter is held in a one-element array so the anonymous callback can change
                // it.
                final int[] scannedCount = new int[]{0};
                AppHolder appHolder = AppHolder.getInstance();
                String[] paths = arrayList2.toArray(new String[0]);
                // Passing null MIME types lets the media scanner work out each file's type itself.
                MediaScannerConnection.scanFile(appHolder, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri scannedUri) {
                        // The counter goes up before any work. Every early return still passes
                        // through the finally block, so each reported file counts toward waking
                        // the waiting thread.
                        scannedCount[0]++;
                        String scanTag = tag;
                        String scanMessage = "Scanned file " + scannedCount[0] + "  " + scannedUri;
                        try {
                            if (scannedUri != null) {
                                Cursor scanCursor = null;
                                try {
                                    scanCursor = contentResolver.query(scannedUri, projection, null, null, null, null);
                                    if (scanCursor != null) {
                                        if (scanCursor.moveToFirst()) {
                                            int titleColumn = scanCursor.getColumnIndex("title");
                                            int idColumn = scanCursor.getColumnIndex("_id");
                                            int artistColumn = scanCursor.getColumnIndex("artist");
                                            int artistIdColumn = scanCursor.getColumnIndex("artist_id");
                                            int albumColumn = scanCursor.getColumnIndex("album");
                                            int albumIdColumn = scanCursor.getColumnIndex("album_id");
                                            int durationColumn = scanCursor.getColumnIndex("duration");
                                            int displayNameColumn = scanCursor.getColumnIndex("_display_name");
                                            int musicColumn = scanCursor.getColumnIndex("is_music");
                                            int notificationColumn = scanCursor.getColumnIndex("is_notification");
                                            int alarmColumn = scanCursor.getColumnIndex("is_alarm");
                                            int ringtoneColumn = scanCursor.getColumnIndex("is_ringtone");
                                            int volumeColumn = scanCursor.getColumnIndex("volume_name");
                                            int relativePathColumn = scanCursor.getColumnIndex("relative_path");
                                            PlaybackController controller = playbackController;
                                            if (controller != null) {
                                                // Progress is reported with total, the songs count
                                                // taken before any callback ran, together with the
                                                // scanned path.
                                                controller.update(total, path);
                                            }
                                            String musicLabel = AppHolder.instance.getLocalizedString(R.string.nsreys_ttg_cmentcanttioes_iugco);
                                            String notificationLabel = AppHolder.instance.getLocalizedString(R.string.ieeifgetsgosnatytcctocsiaor_notntn_ti_n);
                                            String alarmLabel = AppHolder.instance.getLocalizedString(R.string.istgctseertcoga_m_anoynnlas_tetr);
                                            String kindLabel = AppHolder.instance.getLocalizedString(R.string.srinentengrot_nsy_ieostg_taccogentt);
                                            String scanTitle = "";
                                            String scanArtist = "";
                                            String scanAlbum = "";
                                            String scanDisplayName = "";
                                            long scanSize = 0L;
                                            long scanDuration = 0L;
                                            long scanAlbumId = 0L;
                                            long scanArtistId = 0L;
                                            long scanId = 0L;
                                            String scanData = "";
                                            String scanDataAndTitle;
                                            long scanLastModified;
                                            try {
                                                scanId = scanCursor.getLong(idColumn);
                                                scanTitle = !scanCursor.isNull(titleColumn) ? scanCursor.getString(titleColumn) : "<unknown>";
                                                scanArtist = scanCursor.isNull(artistColumn) ? "<unknown>" : scanCursor.getString(artistColumn);
                                                scanAlbum = scanCursor.isNull(albumColumn) ? "<unknown>" : scanCursor.getString(albumColumn);
                                                scanDisplayName = scanCursor.isNull(displayNameColumn) ? "<unknown>" : scanCursor.getString(displayNameColumn);
                                                String volumeName = scanCursor.getString(volumeColumn);
                                                String relativePath = scanCursor.getString(relativePathColumn);
                                                String root;
                                                // The same path rules as in the main loop apply:
                                                // root from volume_name plus relative path plus
                                                // display name, then PathUtils.getPath, then a guess
                                                // under /Music.
                                                if (relativePath != null) {
                                                    if (volumeName.equals("external_primary")) {
                                                        root = "/storage/emulated/0";
                                                    } else {
                                                        root = "/storage/" + volumeName;
                                                    }
                                                    scanData = root + (!relativePath.startsWith("/") ? "/" + relativePath : relativePath) + scanDisplayName;
                                                } else {
                                                    scanData = PathUtils.getPath(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, scanId));
                                                    sb.append("data: ").append(scanData).append(">>>>>>");
                                                    if (scanData == null) {
                                                        if (volumeName.equals("external_primary")) {
                                                            root = "/storage/emulated/0";
                                                        } else {
                                                            root = "/storage/" + volumeName;
                                                        }
                                                        scanData = root + "/Music/" + scanDisplayName;
                                                    }
                                                }
                                                scanDataAndTitle = scanData + "  " + scanTitle;
                                                scanAlbumId = !scanCursor.isNull(albumIdColumn) ? scanCursor.getLong(albumIdColumn) : -1L;
                                                scanArtistId = !scanCursor.isNull(artistIdColumn) ? scanCursor.getLong(artistIdColumn) : -1L;
                                                scanDuration = !scanCursor.isNull(durationColumn) ? scanCursor.getLong(durationColumn) : 1L;
                                                try {
                                                    scanSize = scanCursor.getLong(scanCursor.getColumnIndex("_size"));
                                                    scanLastModified = scanCursor.getLong(scanCursor.getColumnIndex("date_modified"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    scanLastModified = 0L;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                sb.append("err:").append(e.getMessage()).append("_").append(e.getClass().getSimpleName()).append("_").append("id:").append(scanId).append(";albumId:").append(scanAlbumId).append(";artistId:").append(scanArtistId).append(";dur:").append(scanDuration).append(";size:").append(scanSize).append(";lastModif:").append(0L).append(";data:").append(scanData).append(";title:").append(scanTitle).append(";artist:").append(scanArtist).append(";album:").append(scanAlbum).append(";displayName:").append(scanDisplayName);
                                                sb.append(">>>>>>>>");
                                                scanCursor.close();
                                                return;
                                            }
                                            // Unlike the main loop, there are no existence,
                                            // hidden-path or unknown-entry checks here. Every
                                            // accepted track with a positive duration is appended
                                            // to songs.
                                            if (scanDuration > 0L) {
                                                FileItem track = new FileItem(scanId, scanTitle, scanData);
                                                track.artist = scanArtist == null ? "<unknown>" : scanArtist;
                                                track.artistId = scanArtistId;
                                                track.album = scanAlbum == null ? "<unknown>" : scanAlbum;
                                                track.albumId = scanAlbumId;
                                                track.duration = scanDuration;
                                                track.displayName = scanDisplayName == null ? "<unknown>" : scanDisplayName;
                                                track.size = scanSize;
                                                track.lastModified = scanLastModified;
                                                int musicFlag = !scanCursor.isNull(musicColumn) ? scanCursor.getInt(musicColumn) : -1;
                                                try {
                                                    String flags = "" + "M:" + scanCursor.getInt(musicColumn) + ";N:" + scanCursor.getInt(notificationColumn) + ";A:" + scanCursor.getInt(alarmColumn) + ";R:" + scanCursor.getInt(ringtoneColumn);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                int kind;
                                                if (musicFlag == 1) {
                                                    kind = 0;
                                                    kindLabel = musicLabel;
                                                } else if ((!scanCursor.isNull(musicColumn) ? scanCursor.getInt(notificationColumn) : -1) == 1) {
                                                    kind = 3;
                                                    kindLabel = notificationLabel;
                                                } else if ((!scanCursor.isNull(musicColumn) ? scanCursor.getInt(alarmColumn) : -1) == 1) {
                                                    kind = 2;
                                                    kindLabel = alarmLabel;
                                                } else if ((!scanCursor.isNull(musicColumn) ? scanCursor.getInt(ringtoneColumn) : -1) == 1) {
                                                    kind = 1;
                                                } else {
                                                    kind = 4;
                                                    kindLabel = null;
                                                }
                                                // Applies the same kind filter as the main loop,
                                                // closing the cursor before returning.
                                                if (!scanTypes.contains(String.valueOf(kind))) {
                                                    String skippedTag = tag;
                                                    scanCursor.close();
                                                    return;
                                                }
                                                songs.add(track);
                                                String folderPath = PathUtils.getParentPath(scanData);
                                                // Folder counts use the same map as the main loop,
                                                // so these folders appear in the list built
                                                // afterwards.
                                                Integer folderCount = folderCounts.get(folderPath);
                                                if (folderCount == null) {
                                                    folderCounts.put(folderPath, 1);
                                                } else {
                                                    folderCounts.put(folderPath, folderCount + 1);
                                                }

                                                Iterator<TrackItem> trackItemIterator = artists.iterator();
                                                int trackItemIndex = 0;
                                                boolean trackItemFound = false;
                                                while (trackItemIterator.hasNext()) {
                                                    // Grouping follows the main loop: the artists list
                                                    // by album id and the albums list by artist id. A
                                                    // new albums entry gets count 1.
                                                    if (trackItemIterator.next().itemId == track.albumId) {
                                                        trackItemFound = true;
                                                        break;
                                                    }
                                                    trackItemIndex++;
                                                }
                                                if (trackItemFound) {
                                                    artists.get(trackItemIndex).count++;
                                                } else {
                                                    TrackItem trackItem = new TrackItem(track.albumId, track.album, track.artist);
                                                    if (track.album.equals("<unknown>")) {
                                                        artists.add(trackItem);
                                                    } else {
                                                        artists.add(trackItem);
                                                    }
                                                }

                                                Iterator<PlaylistItem> playlistIterator = albums.iterator();
                                                int playlistIndex = 0;
                                                boolean playlistFound = false;
                                                while (playlistIterator.hasNext()) {
                                                    if (playlistIterator.next().itemId == track.artistId) {
                                                        playlistFound = true;
                                                        break;
                                                    }
                                                    playlistIndex++;
                                                }
                                                if (playlistFound) {
                                                    albums.get(playlistIndex).count++;
                                                } else {
                                                    PlaylistItem playlistItem = new PlaylistItem(track.artistId, track.artist);
                                                    if (playlistItem.title.equals("<unknown>")) {
                                                        playlistItem.count = 1;
                                                        albums.add(playlistItem);
                                                    } else {
                                                        playlistItem.count = 1;
                                                        albums.add(playlistItem);
                                                    }
                                                }
                                                // Each branch closes its cursor itself, because the
                                                // outer catch closes it only when an exception
                                                // escapes.
                                                scanCursor.close();
                                            } else {
                                                sb.append("d:").append(scanDuration).append("p:").append(scanDataAndTitle);
                                                scanCursor.close();
                                            }
                                        } else {
                                            scanCursor.close();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (scanCursor != null) {
                                        scanCursor.close();
                                    }
                                }
                            }
                        } finally {
                            // wake the scanning thread once every new file was reported
                            if (scannedCount[0] >= arrayList2.size()) {
                                // Once the count reaches the number of files, every thread waiting
                                // on the controller's lock is woken.
                                synchronized (playbackController.lock) {
                                    playbackController.lock.notifyAll();
                                }
                            }
                        }
                    }
                });
                // Blocks until the callback for the last file calls notifyAll on this same lock;
                // the count is checked first, as the callbacks may all have come already. An
                // interrupt here lands in the outer catch and is reported.
                synchronized (playbackController.lock) {
                    while (scannedCount[0] < arrayList2.size()) playbackController.lock.wait();
                }
            }
            // Example: 120 rows and 100 songs append "ls:100;rc:120". Callback tracks are included
            // in the songs count.
            if (songs.isEmpty() || songs.size() < rowCount) {
                sb.append("ls:");
                sb.append(songs.size());
                sb.append(";rc:");
                sb.append(rowCount);
            }
            if (!sb.toString().isEmpty()) {
                // Diagnostics from every stage are sent together as one report.
                new ReportClient().reportError(262, sb.toString());
            }
        } catch (Exception e3) {
            // Any failure outside the row-level handling, including an interrupted wait, is
            // reported by message and class name. The lists keep what was collected so far, and
            // the final steps below still run.
            try {
                StringWriter sw = new StringWriter();
                e3.printStackTrace(new PrintWriter(sw));
            } catch (Exception e32) {
                e32.printStackTrace();
            }
            new ReportClient().reportError(262, "err:" + e3.getMessage() + "_" + e3.getClass().getSimpleName() + "_");
        } finally {
            // The main cursor is closed on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Folder entries are created only now, once both the main loop and all scanner callbacks
        // have finished counting.
        for (Map.Entry<String, Integer> folderEntry : folderCounts.entrySet()) {
            FolderItem folderItem = new FolderItem(folderEntry.getKey());
            folderItem.count = folderEntry.getValue();
            folders.add(folderItem);
        }
        // After the final progress update, backup status is loaded onto songs, playlists are
        // loaded, sort modes are saved, progress ends and the app refreshes the library, in that
        // order.
        playbackController.update(songs.size(), AppHolder.getInstance().getLocalizedString(R.string.eattip_y_ltbalitlss));
        MusicDbHelper.getInstance(AppHolder.getInstance()).loadBackupStatus(songs);
        loadPlaylists(true);
        saveAllSortModes();
        playbackController.end();
        AppHolder.getInstance().refreshLibrary(null);
        return this;
    }

    /**
     * Walks a document tree depth first and adds to arrayList the path of each file whose
     * lowercased extension is in arrayList2. It reports each child's path as progress. A null
     * directory or a non-directory adds nothing.
     */
    public final void scanDirectory(DocumentFile directory, ArrayList<String> arrayList, PlaybackController playbackController, ArrayList<String> arrayList2) {
        if (directory == null) {
            return;
        }
        if (directory.isDirectory()) {
            // Each child is handled in its own try block, so a failure such as a null name skips
            // only that child, and its siblings are still visited.
            for (DocumentFile child : directory.listFiles()) {
                try {
                    String path = StorageAccess.getInstance().getPathForUri(child.getUri());
                    String str = ">>> path " + path + "  " + child.getUri();
                    playbackController.update(0, path);
                    String name = child.getName().toLowerCase();
                    // Looks for code point 46, the '.' character. A dot in first position gives no
                    // extension, so ".mp3" is not matched.
                    int lastIndexOf = name.lastIndexOf(46);
                    String extension;
                    if (lastIndexOf > 0) {
                        extension = name.substring(lastIndexOf + 1);
                    } else {
                        extension = null;
                    }
                    // The extension test comes before the directory test, so any entry whose name
                    // ends in a listed extension is collected on name alone.
                    if (arrayList2.contains(extension)) {
                        arrayList.add(path);
                    } else if (child.isDirectory() && (name.contains("telegram") && name.contains("audio") || !name.contains("movies")
                            && !name.contains("pictures") && !name.contains("documents") && !name.contains("miui")
                            && !name.equals("android") && !name.startsWith("com.") && !name.startsWith(".")
                            && !name.equals("dcim") && !name.contains("viber") && !name.contains("telegram")
                            && !name.contains("whatsapp") && !name.startsWith("temp") && !name.startsWith("cache")
                            && !name.equals("messenger"))) {
                        scanDirectory(child, arrayList, playbackController, arrayList2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
