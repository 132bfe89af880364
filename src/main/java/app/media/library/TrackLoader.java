/*
 * Keeps an in-memory music library (songs, folders and two grouped lists) and serves filtered
 * track lists from it. queryTracks picks tracks from the songs list by the filter's type code, or
 * reads playlist members from MediaStore, and stores the filter and result in loadState whenever a
 * screen is passed. getSortKey adds one file: it fills in metadata, inserts the track into songs,
 * then bumps or creates its folder and both group entries, notifying the current activity if it is
 * a ScanListener. scanLibrary rebuilds every list while holding the controller's lock, using
 * either a full filesystem scan or a filtered database pass, and spins instead while AppHolder
 * reports the controller ready.
 */
package app.media.library;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.ads.AppComponent;
import app.ads.listeners.MediaIndexer;
import app.artwork.ArtworkCache;
import app.audio.codec.FileCodecReader;
import app.background.AppSettings2;
import app.library.items.FileItem;
import app.library.items.FolderItem;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.Playlist;
import app.library.items.PlaylistItem;
import app.library.items.Track;
import app.library.items.TrackItem;
import app.main.PlaybackController;
import app.main.ScanCallbackTask;
import app.main.ScanListener;
import app.media.audio.MediaStoreFilesKt;
import app.media.feed.FeedHost;
import app.storage.AppUtils;
import app.storage.AlbumArt;
import app.storage.FeatureFlags;
import app.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class TrackLoader extends MusicLibrary {

    public TrackLoader(AppComponent appComponent) {
        super(appComponent);
    }

    /**
     * Each branch reads the shared songs list, except playlists (type 4, read from storage) and
     * type 5 (pendingSongs). Types 0 and 1 push each match to the screen on its activity's UI
     * thread; type 2 calls screen.onTrackMatched instead. For a null filter, type 3 or any unknown
     * type, the library's own list object is returned rather than a copy, so changes to the result
     * change songs.
     */
    @Override
    public ItemList<Track> queryTracks(MediaItem filter, FeedHost screen) {
        ItemList<Track> tracks = new ItemList<>();
        // Only a reference is taken, so later inserts into songs by getSortKey are visible through
        // source during iteration.
        ItemList<FileItem> source = this.songs;
        String[] columns;
        String order;
        try {
            if (filter == null) {
                tracks = (ItemList) source;
            } else {
                int filterType = filter.type;
                // Type 0 keeps tracks whose albumId equals the filter's itemId.
                if (filterType == 0) {
                    for (int i = 0; i < source.size(); i++) {
                        Track track = source.get(i);
                        if (filter.itemId == track.albumId) {
                            tracks.add(track);
                            if (screen != null) {
                                screen.activity.runOnUiThread(new FeedHost.SongAddRunnable(screen, track));
                            }
                        }
                    }
                } else if (filterType == 1) {
                    for (int i = 0; i < source.size(); i++) {
                        Track track = source.get(i);
                        // Type 1 keeps tracks whose parent directory string exactly equals
                        // filter.path. A null filter.path throws here, and the outer catch then
                        // returns the tracks gathered so far, which is none.
                        String folderFilter = filter.path;
                        String folderPath = PathUtils.getParentPath(track.path);
                        if (!folderFilter.equals(folderPath)) {
                            continue;
                        }
                        tracks.add(track);
                        if (screen != null) {
                            screen.activity.runOnUiThread(new FeedHost.SongAddRunnable(screen, track));
                        }
                    }
                } else if (filterType == 2) {
                    for (int i = 0; i < source.size(); i++) {
                        // Type 2 matches on artistId instead of albumId.
                        if (filter.itemId == source.get(i).artistId) {
                            Track track = source.get(i);
                            tracks.add(track);
                            if (screen != null) {
                                screen.onTrackMatched(track);
                            }
                        }
                    }
                } else if (filterType == 3) {
                    tracks = (ItemList) source;
                } else if (filterType == 4) {
                    AppSettings2 settings = AppSettings2.getInstance();
                    // When the settings report a data version, the playlist object loads its own
                    // tracks. Otherwise its members are read from MediaStore.
                    if (settings.hasDataVersion()) {
                        tracks = ((Playlist) filter).loadTracks(screen);
                    } else {
                        columns = new String[]{
                                android.provider.MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
                                android.provider.MediaStore.Audio.Playlists.Members.DATA,
                                android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID,
                                android.provider.MediaStore.Audio.Playlists.Members.ARTIST,
                                android.provider.MediaStore.Audio.Playlists.Members.ARTIST_ID,
                                android.provider.MediaStore.Audio.Playlists.Members.ALBUM,
                                android.provider.MediaStore.Audio.Playlists.Members.DURATION,
                                android.provider.MediaStore.Audio.Playlists.Members.TITLE,
                                android.provider.MediaStore.Audio.Playlists.Members.ALBUM_ID,
                                android.provider.MediaStore.Audio.Playlists.Members.PLAY_ORDER
                        };
                        order = android.provider.MediaStore.Audio.Playlists.Members.PLAY_ORDER;
                        // Members are read from the external volume's playlist whose id is the
                        // filter's itemId, sorted by PLAY_ORDER so the list follows playlist
                        // order.
                        Uri uri = android.provider.MediaStore.Audio.Playlists.Members.getContentUri("external", filter.itemId);
                        android.database.Cursor cursor = null;
                        try {
                            cursor = AppHolder.instance.getContentResolver().query(uri, columns, null, null, order, null);
                            boolean moved = cursor != null && cursor.moveToFirst();
                            if (moved) {
                                do {
                                    String displayName = cursor.getString(cursor.getColumnIndex(columns[0]));
                                    String data = cursor.getString(cursor.getColumnIndex(columns[1]));
                                    // File.lastModified returns 0 when the file is missing, so a
                                    // missing file still gets an id, built from 0 and its path.
                                    long lastModified = new File(data).lastModified();
                                    String artistName = cursor.getString(cursor.getColumnIndex(columns[3]));
                                    long artistId = cursor.getLong(cursor.getColumnIndex(columns[4]));
                                    String albumTitle = cursor.getString(cursor.getColumnIndex(columns[5]));
                                    long duration = cursor.getLong(cursor.getColumnIndex(columns[6]));
                                    String title = cursor.getString(cursor.getColumnIndex(columns[7]));
                                    long albumId = cursor.getLong(cursor.getColumnIndex(columns[8]));
                                    MediaManager manager = MediaManager.getInstance();
                                    // The id comes from the file's modification time and path, not
                                    // from MediaStore's audio id. Playlist entries can therefore
                                    // match songs entries built the same way.
                                    long itemId = manager.makeId(lastModified, data);

                                    Track track = new FileItem(itemId, title, data);
                                    track.artist = artistName;
                                    track.album = albumTitle;
                                    track.artistId = artistId;
                                    track.albumId = albumId;
                                    track.duration = duration;
                                    track.displayName = displayName;

                                    tracks.add(track);
                                    if (screen != null) {
                                        screen.activity.runOnUiThread(new FeedHost.SongAddRunnable(screen, track));
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            // A failure while reading rows ends the loop. The rows added so far
                            // stay in tracks, and the cursor is still closed below.
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                } else if (filterType == 5) {
                    // Type 5 returns pendingSongs, which scanLibrary replaces with a new empty
                    // list when scanType is 5.
                    tracks = (ItemList) this.pendingSongs;
                } else {
                    tracks = (ItemList) source;
                }
            }
            // loadState is written only when a screen is given. The same block runs on the normal,
            // Exception and Throwable exits, so it always holds the list actually returned or the
            // partial one.
            if (screen != null) {
                if (this.loadState == null) {
                    this.loadState = new PathUtils.LoadState();
                }
                this.loadState.item = filter;
                this.loadState.items = tracks;
            }
            return tracks;
        } catch (Exception e) {
            // An Exception is logged and the partial list is returned instead of being propagated.
            e.printStackTrace();
            if (screen != null) {
                if (this.loadState == null) {
                    this.loadState = new PathUtils.LoadState();
                }
                this.loadState.item = filter;
                this.loadState.items = tracks;
            }
            return tracks;
        } catch (Throwable th) {
            if (screen != null) {
                if (this.loadState == null) {
                    this.loadState = new PathUtils.LoadState();
                }
                this.loadState.item = filter;
                this.loadState.items = tracks;
            }
            // Any other Throwable is rethrown after loadState is updated.
            throw th;
        }
    }

    // Returns 0 if the track is already in the library, otherwise a code summing what was looked up and added.
    @Override
    public int getSortKey(FileItem track) {
        // Worked codes: a new track with scanner on, in a new folder, with an existing artist
        // entry and a new album entry gives 2+200+2000+10000+200000 = 212202. A track found in
        // MediaStore with all three entries existing gives 22+200+1000+10000+100000 = 111222.
        int flags = 0;

        // extractor is set to null below when metadata reading fails. A null extractor later skips
        // the artwork lookup for a new album.
        MediaIndexer extractor = MediaStoreFilesKt.createMediaHandler();
        try {
            extractor.queryStatus(track.path);

            String albumName = extractor.getAlbum();
            // Empty tags become "<unknown>", so every untagged track hashes to the same album or
            // artist id and they are grouped together.
            if (albumName.isEmpty()) {
                albumName = "<unknown>";
            }
            track.album = albumName;
            track.albumId = AppUtils.stringHash(albumName);

            String artistName = extractor.getArtist();
            if (artistName.isEmpty()) {
                artistName = "<unknown>";
            }
            track.artist = artistName;
            track.artistId = AppUtils.stringHash(artistName);

            // Duration is read from the file only in scanner mode. Otherwise it comes from
            // MediaStore below.
            if (FeatureFlags.getInstance().isEnabled("scanner")) {
                FileCodecReader reader = new FileCodecReader();
                track.duration = reader.getDuration(track.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            extractor = null;
        }

        // In scanner mode the track row is written to the AlbumArt database before the duplicate
        // check below, so this runs for tracks already in songs too.
        if (FeatureFlags.getInstance().isEnabled("scanner")) {
            AlbumArt albumArt = AlbumArt.getInstance();
            SQLiteDatabase db = albumArt.getWritableDatabase();
            albumArt.insertTrack(db, track);
            db.close();
        }

        boolean alreadyExists = false;
        // Duplicates are detected by itemId alone with a linear scan of songs.
        for (Track existing : this.songs) {
            if (existing.itemId == track.itemId) {
                track = (FileItem) existing;
                alreadyExists = true;
                break;
            }
        }

        if (alreadyExists) {
            return 0;
        }

        // The scanner flag is read again here. In scanner mode the MediaStore lookup is skipped
        // and the base code is 2.
        boolean scannerEnabled = FeatureFlags.getInstance().isEnabled("scanner");
        if (!scannerEnabled) {
            String[] columns = new String[]{"title", "_id", "artist", "artist_id", "album", "album_id", "_data", "duration", "_display_name"};
            // Looks up the MediaStore row whose _id equals the track's itemId.
            String whereClause = StringHelper.newBuilder("_id=").append(track.itemId).toString();
            Cursor cursor = AppHolder.instance.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, whereClause, null, null, null);

            if (cursor.moveToFirst()) {
                int titleIdx = cursor.getColumnIndex("title");
                int artistIdx = cursor.getColumnIndex("artist");
                int artistIdIdx = cursor.getColumnIndex("artist_id");
                int albumIdx = cursor.getColumnIndex("album");
                int albumIdIdx = cursor.getColumnIndex("album_id");
                int durationIdx = cursor.getColumnIndex("duration");
                int displayNameIdx = cursor.getColumnIndex("_display_name");

                // Null columns fall back to "<unknown>" for text, -1 for album and artist ids, and
                // 1 for duration. These MediaStore values replace the hashed ids set above.
                String title = !cursor.isNull(titleIdx) ? cursor.getString(titleIdx) : "<unknown>";
                String artist = !cursor.isNull(artistIdx) ? cursor.getString(artistIdx) : "<unknown>";
                String album = !cursor.isNull(albumIdx) ? cursor.getString(albumIdx) : "<unknown>";
                String displayName = !cursor.isNull(displayNameIdx) ? cursor.getString(displayNameIdx) : "<unknown>";

                long albumId = !cursor.isNull(albumIdIdx) ? cursor.getLong(albumIdIdx) : -1L;
                long artistId = !cursor.isNull(artistIdIdx) ? cursor.getLong(artistIdIdx) : -1L;
                long duration = !cursor.isNull(durationIdx) ? cursor.getLong(durationIdx) : 1L;

                if (title == null) title = track.title;
                track.title = title;
                track.isValid();
                if (artist == null) artist = "<unknown>";
                if (album == null) album = "<unknown>";
                if (displayName == null) displayName = "<unknown>";

                track.artist = artist;
                track.album = album;
                track.albumId = albumId;
                track.artistId = artistId;
                track.duration = duration;
                track.displayName = displayName;

                // 22 marks a track filled from MediaStore; 2 marks one that was not, either
                // because no row matched or because scanner mode skipped the lookup.
                flags = 22;
            } else {
                flags = 2;
            }
            cursor.close();
        } else {
            flags = 2;
        }

        PathUtils.InsertPositionFinder posFinder = new PathUtils.InsertPositionFinder();
        // The third argument is the same list code later passed to onItemChanged for that list: 3
        // for songs, 2 for albums, 0 for artists.
        int trackPos = posFinder.findPosition(track, this.songs, 3);
        this.songs.add(trackPos, track);
        // Adding 200 marks the track insert. Each group step below then adds one digit: 1 for an
        // existing entry, 2 for a new one.
        int updateFlags = flags + 200;

        ScanListener listener = null;
        // Notifications go only to the current activity, and only when it implements ScanListener;
        // otherwise the lists change without callbacks.
        Object activityObj = AppHolder.instance.currentActivity;
        if (activityObj instanceof ScanListener) {
            listener = (ScanListener) activityObj;
        }
        if (listener != null) {
            listener.onItemChanged(3, -3, track);
        }

        // Folders are matched by exact parent-path string. An existing folder gets its count and
        // duration updated and a -4 callback.
        boolean folderFound = false;
        String trackFolder = PathUtils.getParentPath(track.path);
        for (FolderItem folder : this.folders) {
            if (trackFolder.equals(folder.path)) {
                folder.count++;
                long dur = folder.totalDuration;
                // A folder total of -3 is left as is rather than having durations added to it. The
                // album and artist loops below apply the same rule.
                if (dur != -3) {
                    folder.totalDuration = track.getTotalDuration() + dur;
                }
                folderFound = true;
                if (listener != null) {
                    listener.onItemChanged(1, -4, folder);
                }
                break;
            }
        }

        if (!folderFound) {
            // A new folder is appended at the end instead of being placed by findPosition, and
            // starts with count 1.
            FolderItem newFolder = new FolderItem(trackFolder);
            newFolder.count = 1;
            this.folders.add(newFolder);
            this.folders.indexOf(newFolder);
            if (listener != null) {
                listener.onItemChanged(1, -3, newFolder);
            }
            updateFlags += 2000;
        } else {
            updateFlags += 1000;
        }

        // The albums list holds PlaylistItem entries keyed by the track's artistId. Updating an
        // existing entry sends no callback.
        boolean artistFound = false;
        for (PlaylistItem artistItem : this.albums) {
            if (artistItem.itemId == track.artistId) {
                artistItem.count++;
                long dur = artistItem.totalDuration;
                if (dur != -3) {
                    artistItem.totalDuration = track.getTotalDuration() + dur;
                }
                artistFound = true;
                break;
            }
        }

        if (!artistFound) {
            // A new entry takes its id and name from the track's artist fields and is inserted at
            // its sorted position.
            PlaylistItem newArtist = new PlaylistItem(track.artistId, track.artist);
            newArtist.count = 1;
            int artistIdx = posFinder.findPosition(newArtist, this.albums, 2);
            this.albums.add(artistIdx, newArtist);
            if (listener != null) {
                listener.onItemChanged(2, -3, newArtist);
            }
            updateFlags += 20000;
        } else {
            updateFlags += 10000;
        }

        boolean albumFound = false;
        // The artists list holds TrackItem entries keyed by the track's albumId, again without a
        // callback on update.
        for (TrackItem albumItem : this.artists) {
            if (albumItem.itemId == track.albumId) {
                albumItem.count++;
                long dur = albumItem.totalDuration;
                if (dur != -3) {
                    albumItem.totalDuration = track.getTotalDuration() + dur;
                }
                albumFound = true;
                break;
            }
        }

        if (!albumFound) {
            TrackItem newAlbum = new TrackItem(track.albumId, track.album, track.artist);
            newAlbum.count = 1;

            // Artwork is fetched only for a new album entry, and only when the first metadata read
            // succeeded. A fresh handler reads the file again, and a failed load leaves the album
            // without cached art.
            if (extractor != null) {
                try {
                    MediaIndexer handler = MediaStoreFilesKt.createMediaHandler();
                    handler.queryStatus(track.path);
                    Bitmap artwork = null;
                    try {
                        artwork = handler.loadArtwork(track.title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (artwork != null) {
                        ArtworkCache.getInstance().put(newAlbum, artwork, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The new album entry is placed in sorted order after its artwork, if any, has been
            // cached.
            int albumIdx = posFinder.findPosition(newAlbum, this.artists, 0);
            this.artists.add(albumIdx, newAlbum);
            if (listener != null) {
                listener.onItemChanged(0, -3, newAlbum);
            }
            updateFlags += 200000;
        } else {
            updateFlags += 100000;
        }

        // The result is a base-10 code where each digit records one step: base code, track insert,
        // folder, artist entry and album entry.
        return updateFlags;
    }

    @Override
    public PathUtils scanLibrary(PlaybackController controller, int scanType, ArrayList selectedItems, boolean forceFull) {
        // While AppHolder reports the controller ready, this call only waits and then returns
        // without scanning.
        if (AppHolder.instance.isControllerReady()) {
            // Busy-wait until isControllerReady() turns false.
            while (AppHolder.instance.isControllerReady()) {
                controller.lock.hashCode();
            }
        } else {
            // The controller is published on AppHolder for the duration of the scan and cleared to
            // null afterwards on the scanner paths.
            AppHolder.instance.controller = controller;
            synchronized (controller.lock) {
                // With the scanner flag off, the superclass performs the scan and the selected
                // items are not passed on.
                if (!FeatureFlags.getInstance().isEnabled("scanner")) {
                    super.scanLibrary(controller, scanType, null, forceFull);
                } else {
                    // Any scanType other than 5 rebuilds everything. Every list is replaced, so
                    // readers holding the old lists keep seeing the old contents.
                    if (scanType != 5) {
                        hiddenSongs = new ItemList<>();
                        artists = new ItemList<>();
                        albums = new ItemList<>();
                        songs = new ItemList<>();
                        playlists = new ItemList<>();
                        folders = new ItemList<>();

                        // Paths of hidden tracks are passed to both scan paths, which also fill
                        // hiddenSongs.
                        ArrayList<String> hiddenPaths = MusicDbHelper.getInstance(AppHolder.instance).getHiddenTrackPaths();

                        AppSettings2 settings = null;
                        try {
                            settings = AppSettings2.getInstance();
                            // The five settings values are copied into sortModes in this order and
                            // written back by saveAllSortModes at the end.
                            sortModes = new int[]{
                                    settings.albumSortMode,
                                    settings.folderSortMode,
                                    settings.artistSortMode,
                                    settings.letterSortMode,
                                    settings.plSelectMode
                            };

                            // exclusions is a string of digits. Digit i refers to audioFlags[i],
                            // which is also type code i in pathTypeMap below: 0 music, 1 ringtone,
                            // 2 alarm, 3 notification.
                            String exclusions = settings.sctCode;
                            String[] audioFlags = new String[]{"is_music", "is_ringtone", "is_alarm", "is_notification"};

                            // A full filesystem scan runs on first launch or when forced.
                            // Otherwise the filtered database pass runs.
                            boolean isFirst = settings.isFirstLaunch();
                            if (isFirst || forceFull) {
                                HashMap<String, Integer> pathTypeMap = new HashMap<>();
                                controller.setProgress(100);

                                try {
                                    Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    String[] proj = {"_data", "is_alarm", "is_notification", "is_ringtone", "is_music"};
                                    // Only rows carrying at least one of the four audio flags are
                                    // read.
                                    String selection = "is_alarm!=0 OR is_notification!=0 OR is_ringtone!=0 OR is_music !=0";
                                    Cursor cursor = AppHolder.instance.getContentResolver().query(uri, proj, selection, null, null);

                                    if (cursor != null && cursor.moveToFirst()) {
                                        int pathIdx = cursor.getColumnIndex("_data");
                                        int notifIdx = cursor.getColumnIndex("is_notification");
                                        int alarmIdx = cursor.getColumnIndex("is_alarm");
                                        int ringIdx = cursor.getColumnIndex("is_ringtone");
                                        int musicIdx = cursor.getColumnIndex("is_music");

                                        do {
                                            String path = cursor.getString(pathIdx);
                                            int type = 0;
                                            int isNotif = cursor.getInt(notifIdx);
                                            int isAlarm = cursor.getInt(alarmIdx);
                                            int isRing = cursor.getInt(ringIdx);
                                            int isMusic = cursor.getInt(musicIdx);

                                            // Music wins over the other flags, then notification
                                            // over alarm over ringtone. For example, a row with
                                            // is_music 0, is_alarm 1 and is_ringtone 1 gets type
                                            // 2.
                                            if (isMusic <= 0) {
                                                if (isNotif > 0) type = 3;
                                                else if (isAlarm > 0) type = 2;
                                                else if (isRing > 0) type = 1;
                                            }

                                            pathTypeMap.put(path, type);
                                        } while (cursor.moveToNext());
                                        cursor.close();
                                    }
                                } catch (Exception e) {
                                }

                                FileCodecReader reader = new FileCodecReader();
                                String[] files = reader.scanDeviceFileSystemToFindAudioFiles(controller);
                                int fileCount = files.length;

                                AlbumArt albumArt = AlbumArt.getInstance();
                                SQLiteDatabase db = albumArt.getWritableDatabase();
                                // The tracklist table is emptied before scanFiles refills the
                                // lists, so the rows match only this scan.
                                db.execSQL("delete from tracklist");

                                AlbumArt art2 = AlbumArt.getInstance();
                                // scanFiles fills songs, artists, albums, folders and hiddenSongs
                                // in place, using pathTypeMap and exclusions to sort files by
                                // type.
                                art2.scanFiles(files, songs, artists, albums, folders, pathTypeMap, exclusions, controller, hiddenPaths, hiddenSongs);

                                // After the first full scan, launchFlags is saved under key "FL",
                                // so later launches take the filtered path.
                                if (settings.isFirstLaunch()) {
                                    settings.launchFlags = 122;
                                    SharedPreferences.Editor editor = settings.langPrefs.edit();
                                    editor.putInt("FL", settings.launchFlags);
                                    editor.apply();
                                }
                            } else {
                                // The filtered path first posts ScanCallbackTask to the
                                // controller's activity on the UI thread, if there is an activity.
                                Activity activity = controller.activity;
                                if (activity != null) {
                                    activity.runOnUiThread(new ScanCallbackTask(controller));
                                }

                                // Each type whose digit is absent from exclusions is filtered out.
                                // For example, exclusions "13" yields "is_music!=1 AND
                                // is_alarm!=1".
                                StringBuilder exclusionBuilder = new StringBuilder();
                                for (int i = 0; i < 4; i++) {
                                    String indexStr = String.valueOf(i);
                                    if (!exclusions.contains(indexStr)) {
                                        if (exclusionBuilder.length() > 0) {
                                            exclusionBuilder.append(" AND ");
                                        }
                                        exclusionBuilder.append(audioFlags[i]).append("!=1");
                                    }
                                }
                                String exclusionFilter = exclusionBuilder.toString();

                                AlbumArt art2 = AlbumArt.getInstance();
                                art2.scanFiltered(songs, artists, albums, folders, exclusionFilter, controller, hiddenPaths, hiddenSongs);
                            }

                            // Backup status is applied to the freshly loaded songs, and playlists
                            // are reloaded, on both scan paths.
                            MusicDbHelper musicDb = MusicDbHelper.getInstance(AppHolder.instance);
                            musicDb.loadBackupStatus(songs);

                            loadPlaylists(true);
                            saveAllSortModes();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when the scan throws, so AppHolder never keeps this
                            // controller after a non-5 scan.
                            AppHolder.instance.controller = null;
                        }
                    } else {
                        // scanType 5 only resets pendingSongs and lets the helper purge entries
                        // from songs; the other lists are kept.
                        this.pendingSongs = new ItemList<>();
                        MusicDbHelper musicDb = MusicDbHelper.getInstance(AppHolder.instance);
                        boolean handled = musicDb.purgeStaleDownloads(songs);

                        // When purgeStaleDownloads returns false, a ReloadRunnable for this loader
                        // is posted to the main thread.
                        if (!handled) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new ReloadRunnable(this));
                        }

                        AppHolder.instance.controller = null;
                    }
                }
            }
        }
        // Returns this loader on every path, including the waiting path that scanned nothing.
        return this;
    }
}
