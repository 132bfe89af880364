/*
 * Stores the player's playlists, per-file cloud backup state, hidden track paths and per-source
 * download records in one SQLite database managed through SQLiteOpenHelper. Most methods open a
 * database handle, work on it and close it before returning, while updateAudioIdList and
 * removeUriFromTables work on a handle the caller owns. Backup rows are copied onto in-memory
 * FileItems by loadBackupStatus, which also hands some of them to PlaylistSyncer.instance, and
 * item changes are written back by upsertBackupEntry, updateBackupStatus and saveBackup. Playlist
 * edits raise the playlist's version and broadcast the whole serialized list from getPlaylistsList
 * through PlaylistSyncer.instance.sync. Download tables are created on first insert and hold a
 * song id plus one or more locations joined by "+++".
 */
package app.media.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import app.cloud.backup.PlaylistSyncer;
import app.config.registry.SettingsRegistry;
import app.library.items.BaseView;
import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.Playlist;
import app.library.items.Track;
import app.storage.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Helper over the app database; every table is created with IF NOT EXISTS, so onCreate and
 * onUpgrade can both run against a database that already has some of them.
 */
public class MusicDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "musicplayerdb";
    /**
     * When this number is higher than the stored one, SQLiteOpenHelper calls onUpgrade at the next
     * open; onUpgrade only adds tables that are absent, so changing the columns of an existing
     * table needs more than raising this value.
     */
    private static final int DATABASE_VERSION = 13;

    /**
     * The first playlist table is created, but the playlist methods in this class read and write
     * only the v2 table, which adds the version column.
     */
    private static final String TABLE_NAME = "playlists";
    private static final String TABLE_NAME_V2 = "playlistsv2";
    private static final String TABLE_BACKUP = "backup";
    /**
     * Holds only a text id primary key; deleteCacheRestoreEntry removes rows by that id.
     */
    private static final String TABLE_CACHE_RESTORE = "cacherestore";
    private static final String TABLE_SRCH_HISTORY = "srchhistory";
    private static final String TABLE_HIDDEN_TRACKS = "hiddentrack";

    private static final String COL_ID = "id";
    private static final String COL_ID_TEXT = "songid";
    private static final String COL_NAME = "name";
    private static final String COL_AUDIOIDLIST = "audioidlist";
    private static final String COL_VERSION = "version";
    private static final String COL_SEARCH = "search";
    private static final String COL_STATUS = "status";
    private static final String COL_DEFERRED_STATUS = "deferredstatus";
    private static final String COL_OLD_PATH = "old_path";
    private static final String COL_PATH = "path";
    private static final String COL_URI = "uri";


    /**
     * Set once by getInstance; the helper keeps the Context of the first caller, and contexts
     * passed later are ignored.
     */
    public static MusicDbHelper mInstance;
    public final String tag = MusicDbHelper.class.getSimpleName();

    public MusicDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the shared helper on first call and returns the same object afterwards.
     */
    public static MusicDbHelper getInstance(Context ctx) {

        if (mInstance == null) {
            mInstance = new MusicDbHelper(ctx);
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        // The playlist tables have no primary key, so uniqueness of id depends on savePlaylist
        // updating before it inserts.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_NAME + " text, "
                + COL_AUDIOIDLIST + " text" + " )";

        database.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_V2 + " (" + COL_ID + " integer, " + COL_NAME + " text, "
                + COL_AUDIOIDLIST + " text, " + COL_VERSION + " integer )";

        database.execSQL(CREATE_TABLE);

        // The backup path column is the primary key, so each path has at most one row;
        // SQLiteDatabase.insert returns -1 instead of throwing when a second row with the same
        // path is inserted.
        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BACKUP + " (" + COL_PATH + " primary key, " + COL_STATUS
                + " integer, " + COL_DEFERRED_STATUS + " integer DEFAULT 0 , " + COL_OLD_PATH + " text )";
        database.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE_RESTORE + " (id text primary key )";
        database.execSQL(CREATE_TABLE);

        // Search history and hidden track rows get autoincrement ids; hidden paths themselves are
        // not unique, which is why getHiddenTrackPaths removes duplicates.
        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SRCH_HISTORY
                + " (id INTEGER PRIMARY KEY   AUTOINCREMENT, " + COL_SEARCH + " text )";
        database.execSQL(CREATE_TABLE);


        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HIDDEN_TRACKS
                + " (id INTEGER PRIMARY KEY   AUTOINCREMENT, " + COL_PATH + " text )";
        database.execSQL(CREATE_TABLE);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs the same IF NOT EXISTS statements as onCreate, so any older version only gains the
        // tables it lacks, and existing tables keep their columns and rows.
        if (oldVersion < newVersion) {

            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_NAME
                    + " text, " + COL_AUDIOIDLIST + " text" + " )";

            db.execSQL(CREATE_TABLE);

            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_V2 + " (" + COL_ID + " integer, " + COL_NAME
                    + " text, " + COL_AUDIOIDLIST + " text, " + COL_VERSION + " integer )";

            db.execSQL(CREATE_TABLE);

            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BACKUP + " (" + COL_PATH + " primary key, " + COL_STATUS
                    + " integer, " + COL_DEFERRED_STATUS + " integer DEFAULT 0 , " + COL_OLD_PATH + " text )";
            db.execSQL(CREATE_TABLE);

            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE_RESTORE + " (id text primary key )";
            db.execSQL(CREATE_TABLE);

            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SRCH_HISTORY
                    + " (id INTEGER PRIMARY KEY   AUTOINCREMENT, " + COL_SEARCH + " text )";
            db.execSQL(CREATE_TABLE);

            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HIDDEN_TRACKS
                    + " (id INTEGER PRIMARY KEY   AUTOINCREMENT, " + COL_PATH + " text )";
            db.execSQL(CREATE_TABLE);
        }

    }

    /**
     * Upsert keyed on itemId: the update runs first, and only a result of 0 changed rows leads to
     * an insert. The version is written as the playlist holds it, without the increment that
     * updatePlaylistWithId and updateAudioIdList apply.
     */
    public void savePlaylist(Playlist playlistWithAudioIds) {

        SQLiteDatabase database = getWritableDatabase();

        ContentValues playlistValues = new ContentValues();
        playlistValues.put(MusicDbHelper.COL_ID, playlistWithAudioIds.itemId);
        playlistValues.put(MusicDbHelper.COL_NAME, playlistWithAudioIds.title);
        playlistValues.put(MusicDbHelper.COL_VERSION, playlistWithAudioIds.version);
        playlistValues.put(MusicDbHelper.COL_AUDIOIDLIST, playlistWithAudioIds.audioIdList);

        int rowNum = database.update(MusicDbHelper.TABLE_NAME_V2, playlistValues, COL_ID + "=?",
                new String[]{String.valueOf(playlistWithAudioIds.itemId)});
        if (rowNum == 0) {
            database.insert(MusicDbHelper.TABLE_NAME_V2, null, playlistValues);
        }
        database.close();
    }

    /**
     * Type 2 maps to suffix 3 and every other value is used as is, so 0 gives dnldsongsfromsrvr0
     * while types 2 and 3 share dnldsongsfromsrvr3.
     */
    public final String getDownloadTableName(int downloadType){

        return "dnldsongsfromsrvr" + (downloadType == 2? 3 : downloadType);
    }

    /**
     * Both columns are plain text with no key, so repeated inserts for one song id add extra rows,
     * and updates or deletes by song id affect all of them.
     */
    public final String downloadedSongTableCreationQuery(String tableName){
        final String CREATE_SONGS_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                COL_ID_TEXT + " " + "text" + ", " + COL_URI + " " + "text" + " )";

        return CREATE_SONGS_TABLE;
    }

    /**
     * Reads every hidden row inside a transaction and removes duplicate paths through the set, so
     * the order of the returned list is not defined; on any exception the paths read so far are
     * returned, possibly none.
     */
    public ArrayList<String> getHiddenTrackPaths(){
        HashSet<String> pathSet = new HashSet<>();

        try {
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                Cursor cursor = database.query(MusicDbHelper.TABLE_HIDDEN_TRACKS, null, null, null, null,
                        null, null);
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The column index is looked up once, after moveToFirst has confirmed at
                        // least one row.
                        int columnIndex = cursor.getColumnIndex(MusicDbHelper.COL_PATH);
                        while (!cursor.isAfterLast()) {
                            pathSet.add(cursor.getString(columnIndex));

                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
            }
            finally {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return new ArrayList<>(pathSet);
    }

    public String getPlaylistsList(ItemList<Playlist> allPlaylists, Playlist selectedPlaylist) {

        String returnStr = "";
        StringBuilder stringBuilder= new StringBuilder();
        StringBuilder name = new StringBuilder();
        StringBuilder audioIdList= new StringBuilder();

        for (Playlist playlist : allPlaylists) {
            if (selectedPlaylist != null) {
                if (selectedPlaylist.itemId == playlist.itemId) {
                    continue;
                }
            }
            // Both builders are cleared on each pass, so each holds only the current playlist's
            // title and id list.
            name.setLength(0);
            audioIdList.setLength(0);
            stringBuilder.append(playlist.itemId).append("|").append(name.append(playlist.
                    title)).append("|").append(playlist.version).append("|").
                    append(audioIdList.append(playlist.audioIdList)).append("@@@");

        }
        returnStr = stringBuilder.toString();
        // Removes only the final separator that follows the last playlist; an empty input list
        // yields the empty string.
        if(returnStr.endsWith("@@@")) {
            returnStr = returnStr.substring(0, returnStr.lastIndexOf("@@@"));
        }

        return returnStr;
    }

    /**
     * Replaces the whole backup table: all rows are deleted first, then one row is inserted for
     * each item whose status is not -1. A null list leaves the table untouched, while an empty
     * list clears it.
     */
    public void saveBackup(ItemList<FileItem> allSongs) {

        if(allSongs == null){

            return;
        }

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL("delete from " + MusicDbHelper.TABLE_BACKUP);

        for (FileItem fileItem : allSongs) {
            if (fileItem.status != -1) {

                // Only path and status are written, so deferredstatus takes its default 0 and
                // old_path stays null.
                ContentValues backupValues = new ContentValues();
                backupValues.put(MusicDbHelper.COL_PATH, fileItem.path);
                backupValues.put(MusicDbHelper.COL_STATUS, fileItem.status);
                database.insert(MusicDbHelper.TABLE_BACKUP, null, backupValues);

            }
        }
        database.close();
    }

    /** The backup status stored for the file's path, 0 when it has no row. */
    public int getStatus(FileItem fileItem) {
        // Only the first row is read; since path is the primary key there is at most one.
        Cursor cursor = getReadableDatabase().query(TABLE_BACKUP, new String[]{COL_STATUS}, COL_PATH + "=?",
                new String[]{fileItem.path}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Applies stored backup rows to the in-memory items, matching by exact path. This is a linear
     * scan per row, so the cost is rows times items. PlaylistSyncer.instance must already exist.
     */
    public void loadBackupStatus(ItemList<FileItem> allSongs) {

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();

            cursor = database.query(MusicDbHelper.TABLE_BACKUP, null, null, null, null, null, null);
            boolean perfectMatch;
            // With an empty backup table the whole block is skipped, including the provider pass
            // below, so items still at status -1 are neither recorded nor synced.
            if (cursor != null && cursor.moveToFirst()) {
                String currentBackupPath;

                int columnIndex = cursor.getColumnIndex(MusicDbHelper.COL_PATH);
                int columnIndexStatus = cursor.getColumnIndex(MusicDbHelper.COL_STATUS);
                int columnIndexDeferredStatus = cursor.getColumnIndex(MusicDbHelper.COL_DEFERRED_STATUS);
                int columnIndexOldPath = cursor.getColumnIndex(MusicDbHelper.COL_OLD_PATH);

                while (!cursor.isAfterLast()) {
                    currentBackupPath = cursor.getString(columnIndex);
                    int status = cursor.getInt(columnIndexStatus);
                    int deferredStatus = cursor.getInt(columnIndexDeferredStatus);
                    String oldPath = cursor.getString(columnIndexOldPath);

                    // Only the first item with an equal path receives the row's values, because of
                    // the break below.
                    perfectMatch = false;
                    for (FileItem fileItem : allSongs) {
                        if (fileItem.path.equals(currentBackupPath)) {
                            perfectMatch = true;
                            fileItem.status = status;
                            fileItem.deferredStatus = deferredStatus;
                            fileItem.oldPath = oldPath;

                            // A positive deferred status, or a status of 3 when none is deferred,
                            // makes the matched item go to syncTrack with -1 and no path.
                            if(deferredStatus > 0){
                                PlaylistSyncer.instance.syncTrack(fileItem, -1, null, false);
                            }else if (status == 3) {
                                PlaylistSyncer.instance.syncTrack(fileItem, -1, null, false);
                            }

                            break;
                        }
                    }
                    // For a row that matches no item, a deferred status of 2 is passed to
                    // syncTrack with the stored path and no item; any other row is deleted from
                    // the table.
                    if (!perfectMatch) {
                        if(deferredStatus == 2){
                            PlaylistSyncer.instance.syncTrack(null, deferredStatus, currentBackupPath, false);
                        }else {
                            database.delete(MusicDbHelper.TABLE_BACKUP, MusicDbHelper.COL_PATH + "=?",
                                    new String[]{currentBackupPath});
                        }
                    }
                    cursor.moveToNext();
                }

                cursor.close();

                // Runs after the cursor is closed: each item still at status -1 matched no row, so
                // it is set to status 3 with deferred status 1, recorded with a null old path and
                // handed to syncTrack.
                if(PlaylistSyncer.instance.isProviderSelected()) {
                    // items without a backup state are recorded and handed to the service
                    for (FileItem fileItem : allSongs) {
                        if (fileItem.status == -1) {
                            fileItem.status = 3;
                            fileItem.deferredStatus = 1;
                            ContentValues backupValues = new ContentValues();
                            backupValues.put(MusicDbHelper.COL_PATH, fileItem.path);
                            backupValues.put(MusicDbHelper.COL_STATUS, fileItem.status);
                            backupValues.put(MusicDbHelper.COL_DEFERRED_STATUS, fileItem.deferredStatus);
                            backupValues.putNull(MusicDbHelper.COL_OLD_PATH);
                            // A failed insert is only printed, so the item is still synced with
                            // its new in-memory state.
                            try {
                                database.insert(MusicDbHelper.TABLE_BACKUP, null, backupValues);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            PlaylistSyncer.instance.syncTrack(fileItem, -1, null, false);
                        }
                    }
                }
            }
        }catch (Exception e){
            // errors while loading are ignored
        }finally {
            // The cursor is closed here as well because an exception inside the loop skips the
            // close above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

    }

    /**
     * Removes the cache restore row with this id; errors are printed, and the handle is closed in
     * every case.
     */
    public void deleteCacheRestoreEntry(String deleteId) {

        SQLiteDatabase database = getWritableDatabase();
        try {
            database.delete(MusicDbHelper.TABLE_CACHE_RESTORE, MusicDbHelper.COL_ID + "=?",
                    new String[]{deleteId});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            database.close();
        }
    }

    /**
     * Moves the row stored under oldItemId to the playlist's current itemId and rewrites its name
     * and version, leaving the audio id list as stored. Example: oldItemId 7 with a playlist of
     * itemId 12 and version 3 turns row 7 into row 12 with version 4. Returns true when at least
     * one row changed.
     */
    public final boolean updatePlaylistWithId(Playlist excludePlaylist, long oldItemId, boolean broadcast) {

        SQLiteDatabase database = getWritableDatabase();

        ContentValues playlistValues = new ContentValues();

        // The version is raised in memory before the update, so it changes even when no row
        // matches oldItemId.
        excludePlaylist.version = excludePlaylist.version + 1;
        playlistValues.put(MusicDbHelper.COL_ID, excludePlaylist.itemId);
        playlistValues.put(MusicDbHelper.COL_NAME, excludePlaylist.title);
        playlistValues.put(MusicDbHelper.COL_VERSION, excludePlaylist.version);

        int rowNum = database.update(MusicDbHelper.TABLE_NAME_V2, playlistValues, COL_ID + "=?",
                new String[] {String.valueOf(oldItemId)});
        database.close();
        // The broadcast list is built from the in-memory library playlists, not from the database
        // closed above.
        if(broadcast) {
            String listStr2 = getPlaylistsList(AppHolder.instance.musicLibrary.playlists, null);
            PlaylistSyncer.instance.sync(listStr2);
        }

        return rowNum > 0;

    }

    /**
     * The caller owns the handle and its lifetime; it is not closed here. Writes the playlist's
     * raised version and current audio id list into its row, then always broadcasts the full
     * playlist list.
     */
    public final void updateAudioIdList(SQLiteDatabase database, Playlist playlist){

        ContentValues contentValues = new ContentValues();
        playlist.version = playlist.version + 1;
        playlist.countTracks();
        contentValues.put(MusicDbHelper.COL_AUDIOIDLIST, playlist.audioIdList);
        contentValues.put(MusicDbHelper.COL_VERSION, playlist.version);
        // The id is concatenated directly into the where clause, which works because itemId is
        // numeric.
        database.update(MusicDbHelper.TABLE_NAME_V2, contentValues, MusicDbHelper.COL_ID +
                " = " + playlist.itemId, null);

        String listStr = getPlaylistsList(AppHolder.instance.musicLibrary.playlists, null);
        PlaylistSyncer.instance.sync(listStr);

    }

    /**
     * Creates the download table for the item's type on first use and adds one row with its id and
     * local path. Table creation and insert share a transaction, so if the insert throws, the new
     * table is rolled back too.
     */
    public void insertDownloadSong(BaseView trackDownloadUri) {

        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();

        try {

            String tableName = getDownloadTableName(trackDownloadUri.downloadType);

            if (!tableExists(database, tableName)) {

                database.execSQL(downloadedSongTableCreationQuery(tableName));
            }

            ContentValues contentValues = new ContentValues();

            contentValues.put(COL_ID_TEXT, trackDownloadUri.idText);

            // String.valueOf turns a null local path into the text "null" instead of a null column
            // value.
            contentValues.put(COL_URI, String.valueOf(trackDownloadUri.getLocalPath()));

            database.insert(tableName, null, contentValues);
            database.setTransactionSuccessful();
        }finally {

            database.endTransaction();
            database.close();
        }
    }

    /**
     * Removes the locations of the given media from every download table, whichever source created
     * it. The table list comes from sqlite_master; if listing fails, the list stays empty or
     * partial and only the tables found are cleaned.
     */
    public void updateSongUris(MediaItem excludeMedia){

        SQLiteDatabase database = getReadableDatabase();
        database.beginTransaction();

        try {
            ArrayList<String> tableNames = new ArrayList<>();
            Cursor c = null;
            try {
                c = database.rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table'",
                        null);
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        String tableName = c.getString(c.getColumnIndex("name"));
                        if(tableName.contains("dnldsongsfromsrvr")) {
                            tableNames.add(tableName);
                        }
                        c.moveToNext();
                    }
                }
            } catch (Exception throwable) {
                throwable.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }

            if(tableNames.size() > 0){
                // For types 3 and 5 the media is itself cast to a single Track; other types are
                // expanded into their tracks through queryTracks first.
                if (excludeMedia.type != 3 &&
                        excludeMedia.type != 5) {

                    ArrayList<Track> tracksToBeDeleted = AppHolder.instance.musicLibrary.queryTracks(excludeMedia, null);

                    for (Track track : tracksToBeDeleted) {
                        removeUriFromTables(database, track, tableNames);
                    }
                } else {
                    Track track = (Track) excludeMedia;
                    removeUriFromTables(database, track, tableNames);
                }
            }

            // Marked successful only after every table is cleaned; an exception from
            // removeUriFromTables rolls back all changes.
            database.setTransactionSuccessful();
        } finally {

            database.endTransaction();
            database.close();
        }
    }

    /**
     * Deletes the backup row for exactly this path; a path with no row changes nothing.
     */
    public void deleteBackupEntry(String deleteFromPath) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.delete(MusicDbHelper.TABLE_BACKUP, MusicDbHelper.COL_PATH + "=?",
                new String[]{deleteFromPath});

        database.close();
    }

    /**
     * Deletes rows of the current source's download table whose uri matches no getUri() of the
     * available files. Reading and deleting run in two separate transactions on the same table
     * name. Returns false only when the database is locked or corrupt; any other exception is
     * printed and still returns true.
     */
    public boolean purgeStaleDownloads(ItemList<FileItem> filesAvailable) {

        SQLiteDatabase database = null;
        try {
            ArrayList<String> urisToBeDeleted = new ArrayList<>();
            database = getReadableDatabase();

            Cursor cursor = null;
            String currentUri;
            boolean perfectMatch;
            String tableName;

            try {
                database.beginTransaction();
                // Only the table of the source currently chosen in settings is checked; other
                // download tables stay as they are.
                tableName = getDownloadTableName(SettingsRegistry.getInstance().getSource().getKey());

                if (tableExists(database, tableName)) {
                    try {
                        cursor = database.query(tableName, null, null, null, null,
                                null, null);
                        if (cursor != null && cursor.moveToFirst()) {

                            int uriColIndex = cursor.getColumnIndex(COL_URI);

                            while (!cursor.isAfterLast()) {
                                currentUri = cursor.getString(uriColIndex);
                                // Here perfectMatch is true when no available file has this uri.
                                // Example: stored uris A and B with one file whose uri is A leave
                                // only B in the delete list.
                                perfectMatch = true;
                                for (FileItem fileItem : filesAvailable) {
                                    // Every available item is cast to Track; an item of another
                                    // type throws, which the catch below prints, and the list
                                    // gathered so far is still deleted.
                                    if (currentUri.equals(((Track)fileItem).getUri())) {

                                        perfectMatch = false;
                                        break;
                                    }
                                }
                                if (perfectMatch) {
                                    urisToBeDeleted.add(currentUri);
                                }
                                cursor.moveToNext();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
            }

            // The deletes run only when something was found, each by exact uri, in their own
            // transaction.
            if(urisToBeDeleted.size() > 0) {
                try {
                    database = getWritableDatabase();
                    database.beginTransaction();
                    for (String uri : urisToBeDeleted) {
                        database.delete(tableName, COL_URI + "=?",
                                new String[]{uri});
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }catch (SQLiteDatabaseLockedException | SQLiteDatabaseCorruptException e){
            e.printStackTrace();
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(database != null){
                database.close();
            }
        }


        return true;

    }

    /**
     * For each listed table, finds the first row holding the track, removes the track's own uri
     * from its "+++" list and keeps only entries that still resolve. The row is rewritten with
     * what is left or deleted when nothing is left. The last kept entry then replaces the address
     * held by the track, or by the matching pending song, depending on the track type.
     */
    public final void removeUriFromTables(SQLiteDatabase database, Track excludeTrack, ArrayList<String> tableNames) {

        Cursor cursorSongId;
        String songId;
        String currentUri;
        String audioUri = null;
        for (String tableName : tableNames) {
            // Rows are matched by substring: the track's item id under scoped storage, otherwise
            // its file path. Only the first matching row of each table is rewritten, and under
            // scoped storage that row must hold a URI whose last segment is exactly the id.
            cursorSongId = database.query(tableName, null, COL_URI + " LIKE ?",
                    new String[]{"%" + (AppUtils.isScopedStorage() ? (Object) excludeTrack.itemId : excludeTrack.path) + "%"}, null
                    , null, null);
            // Under scoped storage the substring match can hit other ids that contain these
            // digits, so rows are skipped until containsTrackId confirms an exact last segment.
            boolean found = cursorSongId != null && cursorSongId.moveToFirst();
            while (found && AppUtils.isScopedStorage() && !containsTrackId(
                    cursorSongId.getString(cursorSongId.getColumnIndex(COL_URI)), String.valueOf(excludeTrack.itemId))) {
                found = cursorSongId.moveToNext();
            }
            if (found) {

                StringBuilder uriToInsert = new StringBuilder();

                int songIDColIndex = cursorSongId.getColumnIndex(COL_ID_TEXT);
                songId = cursorSongId.getString(songIDColIndex);

                currentUri = cursorSongId.getString(cursorSongId.getColumnIndex(COL_URI));

                // Example: "u1+++u2+++u3" with the track's uri u2 and u3 no longer resolving is
                // rewritten as "u1", and audioUri becomes u1.
                String[] uris = currentUri.split("\\+\\+\\+");
                for(String uri : uris){

                    if(uri.equals(excludeTrack.getUri())){

                        continue;
                    }

                    if (AppUtils.isScopedStorage()) {

                        try {
                            Uri fileUri = Uri.parse(uri);
                            // Under scoped storage an entry is kept only if MediaStore maps it to
                            // a document uri; a null result drops it.
                            if (MediaStore.getDocumentUri(AppHolder.instance, fileUri) == null) {
                                continue;
                            }

                            if (uriToInsert.length() > 0) {
                                uriToInsert.append("+++");
                            }
                            uriToInsert.append(uri);

                        }catch (SecurityException e){
                            e.printStackTrace();
                            Cursor cursor = AppHolder.instance.getContentResolver().query(Uri.parse(uri), null, null, null);
                            if(cursor != null){
                                if(cursor.getCount() > 0){
                                    if (uriToInsert.length() > 0) {
                                        uriToInsert.append("+++");
                                    }
                                    uriToInsert.append(uri);

                                    audioUri = uri;
                                }
                                cursor.close();
                            }
                            continue;

                        }catch (Exception e){
                            e.printStackTrace();
                            continue;
                        }

                    } else {
                        // Without scoped storage each entry is a file path and is kept only while
                        // the file exists.
                        if (!new File(uri).exists()) {

                            continue;
                        }
                        if (uriToInsert.length() > 0) {
                            uriToInsert.append("+++");
                        }

                        uriToInsert.append(uri);

                    }

                    // audioUri carries over between tables, so it ends as the last entry kept in
                    // the last table that kept one.
                    audioUri = uri;

                }

                // An empty result deletes every row with this song id rather than storing an empty
                // list.
                if(uriToInsert.length() > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put(COL_URI, uriToInsert.toString());
                    database.update(tableName, cv, COL_ID_TEXT + "=?",
                            new String[]{songId});
                }else {
                    database.delete(tableName, COL_ID_TEXT + "=?",
                            new String[] {songId});
                }

            }
            if (cursorSongId != null) {
                cursorSongId.close();
            }
        }

        // For type 5 the track is itself cast to BaseView and gets the replacement address, or a
        // null uri with cacheStatus 5 when no entry was kept.
        if(excludeTrack.type == 5){

            BaseView recent = (BaseView) excludeTrack;
            if(audioUri == null){

                recent.cacheStatus = 5;
                recent.uri = null;
            }else{

                recent.uri = audioUri;
            }

        }else if(excludeTrack.type == 3){

            ArrayList<? extends FileItem> currentQueue = AppHolder.instance.musicLibrary.
                    pendingSongs;

            if (currentQueue != null && currentQueue.size() > 0) {

                for (FileItem fileItem : currentQueue) {
                    BaseView baseView = (BaseView) fileItem;
                    if(baseView.uri != null && baseView.uri.equals(
                            AppUtils.isScopedStorage() ? AppUtils.audioUriFromId(excludeTrack.itemId).toString() : excludeTrack.path)) {

                        if(audioUri != null) {
                            baseView.uri = audioUri;
                        }else {
                            baseView.uri = null;
                            baseView.cacheStatus = 5;
                        }
                        break;
                    }
                }
            }

        }

    }

    private boolean containsTrackId(String storedUris, String itemId) {
        for (String uri : storedUris.split("\\+\\+\\+")) {
            if (itemId.equals(Uri.parse(uri).getLastPathSegment())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unhides each given item by deleting hidden rows with its exact path, all in one transaction;
     * a null or empty list returns without opening the database.
     */
    public void removeHiddenTracks(ItemList<FileItem> allSongs) {

        if(allSongs == null || allSongs.size() < 1){

            return;
        }
        SQLiteDatabase database = getWritableDatabase();
        int counter = 0;
        database.beginTransaction();
        try {
            while (counter < allSongs.size()) {
                FileItem fileItem = allSongs.get(counter++);

                database.delete(MusicDbHelper.TABLE_HIDDEN_TRACKS, MusicDbHelper.COL_PATH + "=?",
                        new String[]{fileItem.path});
            }
        }finally {
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Looks the name up in sqlite_master with a bound argument; any query error is printed and
     * reported as false.
     */
    public final boolean tableExists(SQLiteDatabase db, String tableName) {

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                    new String[]{tableName});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Writes the item's backup row under its current path, merging with the row stored under
     * oldPath when set, otherwise under path. When a row is found, the item's status becomes 3 and
     * deferred status and old path are merged with the stored ones; when none is found, the item's
     * own values are written. The row under oldPath is then deleted, which completes a move from
     * the old path to the new one.
     */
    public void upsertBackupEntry(FileItem changedItem) {
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM " + MusicDbHelper.TABLE_BACKUP + " WHERE " +
                            MusicDbHelper.COL_PATH + " =?",
                    new String[]{changedItem.oldPath != null? changedItem.oldPath : changedItem.path});

            int deferredStatus = changedItem.deferredStatus;
            String oldPath = changedItem.oldPath;
            if (cursor != null && cursor.moveToFirst()) {

                int columnIndexDeferredStatus = cursor.getColumnIndex(MusicDbHelper.COL_DEFERRED_STATUS);
                deferredStatus = cursor.getInt(columnIndexDeferredStatus);

                columnIndexDeferredStatus = cursor.getColumnIndex(MusicDbHelper.COL_OLD_PATH);
                oldPath = cursor.getString(columnIndexDeferredStatus);
                changedItem.status = 3;

                // the stored deferred status is kept unless the item's is higher or is 1
                if(changedItem.deferredStatus > deferredStatus || changedItem.deferredStatus == 1) {

                    deferredStatus = changedItem.deferredStatus;
                } else {
                    changedItem.deferredStatus = deferredStatus;
                }

                // A non-empty stored old path wins and is copied onto the item, so the delete
                // below then targets that stored path.
                if(oldPath != null && !oldPath.isEmpty()) {
                    changedItem.oldPath = oldPath;
                }else {
                    oldPath = changedItem.oldPath;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(MusicDbHelper.COL_PATH, changedItem.path);
            contentValues.put(MusicDbHelper.COL_STATUS, changedItem.status);
            contentValues.put(MusicDbHelper.COL_DEFERRED_STATUS, deferredStatus);
            contentValues.put(MusicDbHelper.COL_OLD_PATH, oldPath);

            // Upsert by the new path: the update runs first, and an insert follows only when no
            // row had this path.
            long rowsUpdated = database.update(MusicDbHelper.TABLE_BACKUP, contentValues, MusicDbHelper.COL_PATH + "=?",
                    new String[]{changedItem.path});
            if (rowsUpdated <= 0) {
                database.insert(MusicDbHelper.TABLE_BACKUP, null, contentValues);
            }

            if (changedItem.oldPath != null) {
                database.delete(MusicDbHelper.TABLE_BACKUP, MusicDbHelper.COL_PATH + "=?",
                        new String[]{changedItem.oldPath});
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            database.close();
        }
    }

    /**
     * Writes the item's status, deferred status and old path to the row for its path, storing an
     * explicit null when oldPath is null; when no row exists, the path is added to the same values
     * and a new row is inserted.
     */
    public void updateBackupStatus(FileItem changingFileItem) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MusicDbHelper.COL_STATUS, changingFileItem.status);
        contentValues.put(MusicDbHelper.COL_DEFERRED_STATUS, changingFileItem.deferredStatus);

        if(changingFileItem.oldPath == null){
            contentValues.putNull(MusicDbHelper.COL_OLD_PATH);
        }else {
            contentValues.put(MusicDbHelper.COL_OLD_PATH, changingFileItem.oldPath);
        }

        long rowsUpdated = database.update(MusicDbHelper.TABLE_BACKUP, contentValues, MusicDbHelper.COL_PATH + "=?",
                new String[]{changingFileItem.path});

        if (rowsUpdated == 0) {
            contentValues.put(MusicDbHelper.COL_PATH, changingFileItem.path);
            database.insert(MusicDbHelper.TABLE_BACKUP, null, contentValues);
        }
        database.close();

    }

}
