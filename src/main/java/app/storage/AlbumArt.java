package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ads.listeners.MediaIndexer;
import app.audio.codec.FileCodecReader;
import app.library.items.FileItem;
import app.library.items.FolderItem;
import app.library.items.MediaManager;
import app.library.items.PlaylistItem;
import app.library.items.Track;
import app.library.items.TrackItem;
import app.main.PlaybackController;
import app.media.audio.MediaStoreFilesKt;
import app.media.library.ItemList;
import app.media.library.PathUtils;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The app's own scanner database: table "tracklist" holds every audio file the file walk found,
 * with its tags and its kind (the is_* flags, as MediaStore has them).
 */
public class AlbumArt extends SQLiteOpenHelper {
    public static AlbumArt instance;
    static final String[] KIND_COLUMNS = {"is_music", "is_ringtone", "is_alarm", "is_notification"};

    public AlbumArt() {
        super(AppHolder.instance, "tracklist.db", null, 1);
    }

    public static AlbumArt getInstance() {
        if (instance == null) instance = new AlbumArt();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tracklist (_id integer primary key, _data text unique, title text, "
                + "_display_name text, artist text, artist_id integer, album text, album_id integer, duration integer, "
                + "is_music integer DEFAULT 1, is_ringtone integer DEFAULT 0, is_alarm integer DEFAULT 0, "
                + "is_notification integer DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    static ContentValues values(Track track) {
        ContentValues values = new ContentValues();
        values.put("title", track.title);
        values.put("_display_name", track.displayName);
        values.put("artist", track.artist);
        values.put("artist_id", track.artistId);
        values.put("album", track.album);
        values.put("album_id", track.albumId);
        values.put("duration", track.duration);
        return values;
    }

    /** Adds the file, or replaces its row. */
    public void insertTrack(SQLiteDatabase db, FileItem item) {
        ContentValues values = values(item);
        values.put("_id", item.itemId);
        values.put("_data", item.path);
        db.insertWithOnConflict("tracklist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the track's tags to the row of its file. */
    public void updateTrack(SQLiteDatabase db, Track track) {
        db.update("tracklist", values(track), "_data=?", new String[]{track.path});
    }

    public String getPath(long id) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query("tracklist", new String[]{"_data"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Reads each file's tags into the table and the lists. kinds maps a path to its MediaStore
     * kind (0 music, 1 ringtone, 2 alarm, 3 notification; files MediaStore lacks are music);
     * only kinds whose digit is in types join the lists, hidden paths go to the hidden list.
     */
    public void scanFiles(String[] files, ItemList<FileItem> songs, ItemList<TrackItem> albums, ItemList<PlaylistItem> artists,
                          ItemList<FolderItem> folders, HashMap<String, Integer> kinds, String types, PlaybackController controller,
                          ArrayList<String> hiddenPaths, ItemList<FileItem> hidden) {
        SQLiteDatabase db = getWritableDatabase();
        HashMap<String, Integer> folderCounts = new HashMap<>();
        FileCodecReader reader = new FileCodecReader();
        controller.begin(files.length);
        for (int i = 0; i < files.length; i++) {
            String path = files[i];
            File file = new File(path);
            FileItem track = new FileItem(MediaManager.getInstance().makeId(file.lastModified(), path), file.getName(), path);
            track.displayName = file.getName();
            track.size = file.length();
            track.duration = reader.getDuration(path);
            try {
                MediaIndexer tags = MediaStoreFilesKt.createMediaHandler();
                tags.queryStatus(path);
                if (!tags.getTitle().isEmpty()) track.title = tags.getTitle();
                if (!tags.getAlbum().isEmpty()) track.album = tags.getAlbum();
                if (!tags.getArtist().isEmpty()) track.artist = tags.getArtist();
            } catch (Exception e) {
                e.printStackTrace();
            }
            track.albumId = AppUtils.stringHash(track.album);
            track.artistId = AppUtils.stringHash(track.artist);
            Integer kind = kinds.get(path);
            int k = kind == null ? 0 : kind;
            ContentValues values = values(track);
            values.put("_id", track.itemId);
            values.put("_data", path);
            for (int c = 0; c < KIND_COLUMNS.length; c++) values.put(KIND_COLUMNS[c], c == k ? 1 : 0);
            db.insertWithOnConflict("tracklist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (types.contains(String.valueOf(k))) add(track, songs, albums, artists, folderCounts, hiddenPaths, hidden);
            controller.update(i + 1, null);
        }
        addFolders(folders, folderCounts);
    }

    /** Builds the lists from the table's rows that pass the filter (a where clause on the is_* flags). */
    public void scanFiltered(ItemList<FileItem> songs, ItemList<TrackItem> albums, ItemList<PlaylistItem> artists, ItemList<FolderItem> folders,
                             String filter, PlaybackController controller, ArrayList<String> hiddenPaths, ItemList<FileItem> hidden) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, Integer> folderCounts = new HashMap<>();
        try (Cursor cursor = db.query("tracklist", null, filter.isEmpty() ? null : filter, null, null, null, null)) {
            controller.begin(cursor.getCount());
            while (cursor.moveToNext()) {
                FileItem track = new FileItem(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("_data")));
                if (!new File(track.path).exists()) continue;
                track.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                track.artist = cursor.getString(cursor.getColumnIndex("artist"));
                track.artistId = cursor.getLong(cursor.getColumnIndex("artist_id"));
                track.album = cursor.getString(cursor.getColumnIndex("album"));
                track.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                track.duration = cursor.getLong(cursor.getColumnIndex("duration"));
                add(track, songs, albums, artists, folderCounts, hiddenPaths, hidden);
                controller.update(cursor.getPosition() + 1, null);
            }
        }
        addFolders(folders, folderCounts);
    }

    static void add(FileItem track, ItemList<FileItem> songs, ItemList<TrackItem> albums, ItemList<PlaylistItem> artists,
                    HashMap<String, Integer> folderCounts, ArrayList<String> hiddenPaths, ItemList<FileItem> hidden) {
        if (hiddenPaths.contains(track.path)) {
            hidden.add(track);
            return;
        }
        songs.add(track);
        String folder = PathUtils.getParentPath(track.path);
        Integer count = folderCounts.get(folder);
        folderCounts.put(folder, count == null ? 1 : count + 1);
        TrackItem album = null;
        for (TrackItem item : albums) if (item.itemId == track.albumId) album = item;
        if (album == null) albums.add(new TrackItem(track.albumId, track.album, track.artist));
        else album.count++;
        PlaylistItem artist = null;
        for (PlaylistItem item : artists) if (item.itemId == track.artistId) artist = item;
        if (artist == null) {
            artist = new PlaylistItem(track.artistId, track.artist);
            artist.count = 1;
            artists.add(artist);
        } else artist.count++;
    }

    static void addFolders(ItemList<FolderItem> folders, HashMap<String, Integer> folderCounts) {
        for (Map.Entry<String, Integer> entry : folderCounts.entrySet()) {
            FolderItem folder = new FolderItem(entry.getKey());
            folder.count = entry.getValue();
            folders.add(folder);
        }
    }
}
