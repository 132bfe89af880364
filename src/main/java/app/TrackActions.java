/*
 * Keeps the app's track records in step when a file is added, moved, deleted or edited, and runs
 * restore and backup work at start-up. Path changes go through every table whose name contains
 * "dnldsongsfromsrvr" inside one transaction; their uri column holds several paths joined by
 * "+++". After that the backup table is updated and the item is pushed to PlaylistSyncer with a
 * deferredStatus: 1 for added or moved, 2 for deleted. SplashActivity's start-up task calls
 * prepareForRestartAppAfterRestore when needRestartApplicationAfterRestore is true, and later
 * calls checkForNotFinishedBackupAndContinue. The scanner tracklist is touched only while the
 * "scanner" feature flag is on.
 */
package app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.media.audio.MediaStoreFilesKt;

import com.tyukla.forel.okun.R;

import app.ads.BaseApp;
import app.storage.AppUtils;
import app.storage.FeatureFlags;
import app.storage.AlbumArt;
import app.storage.StorageAccess;
import app.config.AppConfig;
import app.media.library.MusicDbHelper;
import app.library.items.FileItem;
import app.library.items.BaseView;
import app.library.items.Track;
import app.cloud.backup.PlaylistSyncer;
import app.cloud.ItemList;
import app.cache.TrackFileCache;
import app.background.PrefsBase;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.background.Theme;
import app.ads.listeners.MediaIndexer;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.effects.ui.MusicPlayerActivity;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class TrackActions {

    /**
     * Adds newPath as an extra path to the first row whose uri contains path, in every table named
     * like "dnldsongsfromsrvr". It then inserts fileItem into "backup" with deferredStatus 1 and
     * pushes it to the syncer.
     */
    public void addNewPathToDownloadedTable(Context context, String path, String newPath, FileItem fileItem) {
        // Every table update below runs inside this transaction. If one throws, endTransaction
        // runs without setTransactionSuccessful and all of them roll back.
        SQLiteDatabase readableDatabase = MusicDbHelper.getInstance(context).getReadableDatabase();
        readableDatabase.beginTransaction();
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                // Table names come from sqlite_master because there can be several download
                // tables. A failure while listing is only printed and leaves the list empty or
                // partial, so the missing tables are skipped.
                cursor = readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String string = cursor.getString(cursor.getColumnIndex("name"));
                        if (string.contains("dnldsongsfromsrvr")) {
                            arrayList.add(string);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            if (arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String table = (String) it.next();
                    // The pattern has % on both sides, so path matches anywhere in the uri list:
                    // "a/b.mp3" also matches "x/a/b.mp3". Only the first matching row of each
                    // table is updated.
                    String[] args = {"%" + path + "%"};
                    Cursor query = readableDatabase.query(table, null, "uri LIKE ?", args, null, null, null);
                    try {
                    if (query != null && query.moveToFirst()) {
                        // songid of the matched row is the update key, so every row sharing that
                        // songid receives the new uri.
                        String songId = query.getString(query.getColumnIndex("songid"));
                        // uri holds paths joined by "+++". For example, "p1+++p2" with newPath "p3"
                        // becomes "p1+++p2+++p3". newPath is appended even if it is already listed.
                        String[] split = query.getString(query.getColumnIndex("uri")).split("\\+\\+\\+");
                        StringBuilder sb = new StringBuilder();
                        // split drops trailing empty parts, so "p1+++" is rebuilt as "p1" before
                        // newPath is appended.
                        for (String part : split) {
                            if (sb.length() > 0) {
                                sb.append("+++");
                            }
                            sb.append(part);
                        }
                        sb.append("+++");
                        sb.append(newPath);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uri", sb.toString());
                        readableDatabase.update(table, contentValues, "songid=?", new String[]{songId});
                    }
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                }
            }
            // Success is marked only after every table has been processed without an exception.
            readableDatabase.setTransactionSuccessful();
        } finally {
            readableDatabase.endTransaction();
            readableDatabase.close();
        }
        // deferredStatus is set before the backup row is written, so both the row and the sync
        // call carry 1.
        fileItem.deferredStatus = 1;
        SQLiteDatabase writableDatabase = MusicDbHelper.getInstance(AppHolder.instance).getWritableDatabase();
        try {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("status", Integer.valueOf(fileItem.status));
            contentValues2.put("path", fileItem.path);
            contentValues2.put("deferredstatus", Integer.valueOf(fileItem.deferredStatus));
            String oldPath = fileItem.oldPath;
            // With no oldPath, NULL is stored explicitly in old_path.
            if (oldPath == null) {
                contentValues2.putNull("old_path");
            } else {
                contentValues2.put("old_path", oldPath);
            }
            writableDatabase.insert("backup", null, contentValues2);
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            writableDatabase.close();
        }
        // The sync call runs whether or not the backup insert succeeded, because an insert
        // exception is only printed.
        PlaylistSyncer.PlaybackService.syncTrack(fileItem, -1, null, true);
    }

    public void callEqualizerActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EqualizerActivity.class));
    }

    public void callMusicPlayerActivity(BaseActivity baseActivity, String str, Uri uri) {
        Intent intent = new Intent(baseActivity, MusicPlayerActivity.class);
        // The "whcta" extra carries str, and request code 1111 lets the caller pick out this
        // result.
        intent.putExtra("whcta", str);
        intent.setData(uri);
        baseActivity.startActivityForResult(intent, 1111);
    }

    /**
     * fileItem.path already holds the new path, and previousPath is the old one. The old path is
     * replaced in the scanner tracklist, every "+++" uri list, the pending-songs queue, the backup
     * entry and the file cache.
     */
    public void changePath(Context context, String previousPath, FileItem fileItem) {
        // An oldPath that is already set is kept, so after several moves it still names the first
        // path. For example, moving a to b and then b to c leaves oldPath as a.
        if (fileItem.oldPath == null || fileItem.oldPath.isEmpty()) {
            fileItem.oldPath = previousPath;
        }
        fileItem.deferredStatus = 1;
        // The scanner row for the old path is deleted by _data, and the item is inserted again
        // under its new path.
        if (FeatureFlags.getInstance().isEnabled("scanner")) {
            AlbumArt albumArt = AlbumArt.getInstance();
            albumArt.getWritableDatabase().delete("tracklist", "_data=?", new String[]{previousPath});
            SQLiteDatabase writableDatabase = albumArt.getWritableDatabase();
            albumArt.insertTrack(writableDatabase, fileItem);
            writableDatabase.close();
        }
        MusicDbHelper musicDbHelper = MusicDbHelper.getInstance(context);
        String newPath = fileItem.path;
        SQLiteDatabase readableDatabase = musicDbHelper.getReadableDatabase();
        readableDatabase.beginTransaction();
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                cursor = readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String string = cursor.getString(cursor.getColumnIndex("name"));
                        if (string.contains("dnldsongsfromsrvr")) {
                            arrayList.add(string);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            if (arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String table = (String) it.next();
                    // LIKE with % on both sides finds previousPath anywhere in the uri list. The
                    // exact-segment check below decides what actually changes.
                    String[] args = {"%" + previousPath + "%"};
                    Cursor query = readableDatabase.query(table, null, "uri LIKE ?", args, null, null, null);
                    try {
                    if (query != null && query.moveToFirst()) {
                        String songId = query.getString(query.getColumnIndex("songid"));
                        String[] split = query.getString(query.getColumnIndex("uri")).split("\\+\\+\\+");
                        StringBuilder sb = new StringBuilder();
                        for (String part : split) {
                            // Only segments exactly equal to previousPath are replaced, and order is
                            // kept: "p1+++old+++p3" becomes "p1+++new+++p3". A row found by LIKE with no
                            // exact segment is rewritten unchanged.
                            if (part.equals(previousPath)) {
                                if (sb.length() > 0) {
                                    sb.append("+++");
                                }
                                sb.append(newPath);
                            } else {
                                if (sb.length() > 0) {
                                    sb.append("+++");
                                }
                                sb.append(part);
                            }
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uri", sb.toString());
                        readableDatabase.update(table, contentValues, "songid=?", new String[]{songId});
                    }
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                }
            }
            // Only the first pending song whose sourcePath equals previousPath is retargeted. This
            // in-memory change is not undone if the transaction rolls back.
            ArrayList pendingSongs = AppHolder.instance.musicLibrary.pendingSongs;
            if (pendingSongs != null && pendingSongs.size() > 0) {
                Iterator it2 = pendingSongs.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    BaseView baseView = (BaseView) it2.next();
                    String sourcePath = baseView.sourcePath;
                    if (sourcePath != null && sourcePath.equals(previousPath)) {
                        baseView.sourcePath = newPath;
                        break;
                    }
                }
            }
            readableDatabase.setTransactionSuccessful();
        } finally {
            readableDatabase.endTransaction();
            readableDatabase.close();
        }
        // This line is reached only if the table transaction finished without throwing, since any
        // exception there leaves the method.
        MusicDbHelper.getInstance(context).upsertBackupEntry(fileItem);
        TrackFileCache trackFileCache = TrackFileCache.instance;
        // The cached file moves to the new path's cache name only if it exists and can be read;
        // otherwise nothing is moved.
        File file = trackFileCache.getFile(previousPath);
        if (file.exists() && file.canRead()) {
            file.renameTo(trackFileCache.getFile(newPath));
        }
        PlaylistSyncer.PlaybackService.syncTrack(fileItem, -1, null, true);
    }

    public void changeTrackBackupStatusAfterDownload(FileItem fileItem) {
        // Only with a backup provider selected does the item get status 3 and deferredStatus 1
        // before being synced. Otherwise it is left unchanged.
        PlaylistSyncer playbackService = PlaylistSyncer.PlaybackService;
        if (playbackService.isProviderSelected()) {
            fileItem.status = 3;
            fileItem.deferredStatus = 1;
            playbackService.syncTrack(fileItem, -1, null, true);
        }
    }

    public void checkForNotFinishedBackupAndContinue(SplashActivity splashActivity) {
        PlaylistSyncer playbackService = PlaylistSyncer.PlaybackService;
        Objects.requireNonNull(playbackService);
        Objects.requireNonNull(AppHolder.instance);
        // clients is indexed by the backup account index. A missing client is created first so
        // that the sign-in check below has one to ask.
        if (playbackService.clients[playbackService.backupState.getAccountIndex()] == null) {
            playbackService.initClient(splashActivity);
        }
        // Only a fully signed-in client continues. State 4 shows one status, and states 1 and 2
        // show another with the current stage, both unless silent. State 3 only registers the
        // syncer as a listener. Otherwise a pending backup is registered and resumed from its
        // saved step.
        if (playbackService.clients[playbackService.backupState.getAccountIndex()].isSignInFully()) {
            if (playbackService.getState() == 4) {
                if (!playbackService.silent) {
                    playbackService.showStatus(0, R.string.oedsoi_s_tthrnnefire, 4);
                }
            } else if (playbackService.getState() == 1 || playbackService.getState() == 2) {
                if (!playbackService.silent) {
                    playbackService.showStatus(0, R.string.oa_es_tnkfuciipbnhd, playbackService.backupState.getStage());
                }
            } else if (playbackService.getState() == 3) {
                AppHolder.instance.addListener(playbackService);
            } else if (playbackService.backupState.isPending()) {
                AppHolder.instance.addListener(playbackService);
                playbackService.resumeBackup(playbackService.backupState.getStep());
            }
        }
    }

    public void deleteTrack(Context context, FileItem fileItem) {
        // Song uris are updated first. deferredStatus 2 is then set before the backup status is
        // stored and synced, so both carry it.
        MusicDbHelper.getInstance(context).updateSongUris(fileItem);
        fileItem.deferredStatus = 2;
        MusicDbHelper.getInstance(AppHolder.instance).updateBackupStatus(fileItem);
        PlaylistSyncer.PlaybackService.syncTrack(fileItem, -1, null, true);
        if (FeatureFlags.getInstance().isEnabled("scanner")) {
            AlbumArt.getInstance().getWritableDatabase().delete("tracklist", "_data=?", new String[]{fileItem.path});
        }
    }

    public void initTrackFieldsWithTagEditor(Track track, String str) {
        // Lyrics from the tag reader are used when non-empty, and str otherwise. Any exception
        // sets lyrics to str and leaves album unchanged; for example, a file with no lyrics tag
        // gets str.
        try {
            MediaIndexer createMediaHandler = MediaStoreFilesKt.createMediaHandler();
            createMediaHandler.queryStatus(track.path);
            String lyrics = createMediaHandler.getLyrics();
            if (lyrics.isEmpty()) {
                lyrics = str;
            }
            track.setLyrics(lyrics);
            track.album = createMediaHandler.getAlbum();
        } catch (Exception e) {
            track.setLyrics(str);
        }
    }

    public void insertTrack(FileItem fileItem) {
        // With the scanner on, TrackLoader.getSortKey writes the track to the scanner database as
        // it adds it to the library.
        if (AppUtils.isScopedStorage() || FeatureFlags.getInstance().isEnabled("scanner")) {
            AppHolder.instance.musicLibrary.getSortKey(fileItem);
        }
    }

    public boolean needRestartApplicationAfterRestore() {
        // The flag defaults to false. prepareForRestartAppAfterRestore clears it as its last step.
        return ItemList.instance.prefs.getBoolean("_restart_", false);
    }

    public void openFileWithTagEditor(String str, String[] strArr) {
        try {
            MediaIndexer createMediaHandler = MediaStoreFilesKt.createMediaHandler();
            createMediaHandler.queryStatus(str);
            // strArr needs at least two slots: [0] for lyrics and [1] for album. On an exception,
            // slots already filled keep their values.
            strArr[0] = createMediaHandler.getLyrics();
            strArr[1] = createMediaHandler.getAlbum();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareForRestartAppAfterRestore() {
        PrefsBase globalSettings = AppSettings2.getInstance();
        ItemList glblStore = ItemList.instance;
        // The saved global prefs are kept as one string and parsed into a map. An empty string
        // means nothing to restore, and the current prefs stay untouched.
        String string = glblStore.prefs.getString("_glbl_prf_rest_", "");
        Map<String, String> globalPrefsMap = TextUtils.isEmpty(string) ? null : glblStore.parseMap(string);
        Objects.requireNonNull(globalSettings);
        if (globalPrefsMap != null) {
            SharedPreferences.Editor edit = globalSettings.sharedPrefs.edit();
            // The wipe is applied first, then only the listed keys are written back: int keys via
            // parseInt and two string keys. Any other key is dropped. A non-numeric value for an
            // int key throws NumberFormatException out of the method after the wipe.
            edit.clear().apply();
            for (Map.Entry<String, String> entry : globalPrefsMap.entrySet()) {
                String key = entry.getKey();
                switch (key) {
                    case "pl_s_m":
                    case "alb_s_m":
                    case "art_s_m":
                    case "fol_s_m":
                    case "PM":
                    case "PP":
                    case "TI":
                    case "TI2":
                    case "TI3":
                    case "ltr_s_m":
                    case "bcknd_img_id":
                        edit.putInt(entry.getKey(), Integer.parseInt(entry.getValue()));
                        break;
                    case "SCT":
                    case "scnnr_prms":
                        edit.putString(entry.getKey(), entry.getValue());
                        break;
                    default:
                        break;
                }
            }
            edit.apply();
            // Replacing the static instance drops the AppSettings2 object that was built from the
            // old values.
            AppSettings2.instance = new AppSettings2();
        }
        AppSettings appSettings3 = AppSettings.getInstance();
        ItemList appStore = ItemList.instance;
        String string2 = appStore.prefs.getString("_app_pref_rest_", "");
        Map<String, String> appPrefsMap = TextUtils.isEmpty(string2) ? null : appStore.parseMap(string2);
        Objects.requireNonNull(appSettings3);
        if (appPrefsMap != null) {
            SharedPreferences.Editor edit2 = appSettings3.prefs.edit();
            edit2.clear().apply();
            for (Map.Entry<String, String> entry2 : appPrefsMap.entrySet()) {
                String key2 = entry2.getKey();
                // Unlike the global map, unlisted keys here are written as ints by the default
                // branch; for example, "x" with "5" becomes int 5. Boolean.parseBoolean gives true
                // only for "true", ignoring case.
                switch (key2) {
                    case "shrd_int_dir":
                    case "app_lng":
                    case "shrd_ext_dir":
                    case "open_document_tree":
                        edit2.putString(entry2.getKey(), entry2.getValue());
                        break;
                    case "ok_wma":
                    case "ra_hide":
                        // these flags are not restored
                        break;
                    case "bbc":
                    case "eqc":
                    case "lec":
                    case "rbc":
                    case "vrc":
                        edit2.putBoolean(entry2.getKey(), Boolean.parseBoolean(entry2.getValue()));
                        break;
                    default:
                        edit2.putInt(entry2.getKey(), Integer.parseInt(entry2.getValue()));
                        break;
                }
            }
            edit2.apply();
            AppSettings.instance = new AppSettings();
        }
        // Runs after both pref sets are rewritten. It resets StorageAccess and replaces AppConfig
        // with a new object.
        StorageAccess.getInstance().reset();
        AppConfig.instance = new AppConfig();

        BaseApp baseApp = AppHolder.instance;
        Objects.requireNonNull(baseApp);
        AppSettings2 auxSettings = AppSettings2.getInstance();
        // The theme is rebuilt from the current AppSettings2 launchStage and its stored custom
        // theme description, with "" as the default.
        baseApp.theme = new Theme(auxSettings.launchStage, auxSettings.sharedPrefs.getString("cstm_thm_dscrptn", ""));

        // The flag is cleared last. If any step above throws, the restore is tried again on the
        // next start.
        ItemList.instance.prefs.edit().putBoolean("_restart_", false).apply();
    }

    public void updateTrack(Track track) {
        // Only with the scanner flag on is the track row updated, and the handle is closed
        // afterwards.
        if (FeatureFlags.getInstance().isEnabled("scanner")) {
            AlbumArt albumArt = AlbumArt.getInstance();
            SQLiteDatabase writableDatabase = albumArt.getWritableDatabase();
            albumArt.updateTrack(writableDatabase, track);
            writableDatabase.close();
        }
    }
}
