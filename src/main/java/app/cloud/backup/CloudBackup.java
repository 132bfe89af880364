package app.cloud.backup;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.tyukla.forel.okun.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.background.AppSettings;
import app.background.AppSettings2;
import app.cloud.ItemList;
import app.library.items.FileItem;
import app.media.library.MusicDbHelper;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * One cloud store of the backup. BoxBackup is the provider whose client the app carries; for the
 * others the screen shows (0 Google Drive, 1 Dropbox, 3 OneDrive) there is none, so this base
 * answers for them: they cannot sign in and hold nothing.
 * A file's remote name is its folder relative to the storage root ("appfolder" for the app's own
 * files), "/" and its name, every "/" written as "%2f".
 */
public class CloudBackup {
    public static final int[] NAMES = {R.string.cloud_google, R.string.cloud_dropbox, R.string.obx, R.string.cloud_one_drive};
    public static final int[] ICONS = {R.drawable.cloud_google, R.drawable.cloud_dropbox, R.drawable.c_ixob, R.drawable.cloud_one_drive};
    public static final String[] PACKAGES = {"com.google.android.apps.docs", "com.dropbox.android", "com.box.android", "com.microsoft.skydrive"};
    public static final String[] SITES = {"https://drive.google.com/", "https://www.dropbox.com/", "https://box.com/", "https://onedrive.live.com/"};
    // The settings TrackActions.prepareForRestartAppAfterRestore restores with their own type; it
    // restores every other key of the app settings as an int.
    public static final List<String> GLOBAL_TEXTS = Arrays.asList("SCT", "scnnr_prms");
    public static final List<String> APP_TEXTS = Arrays.asList("shrd_int_dir", "app_lng", "shrd_ext_dir", "open_document_tree", "bbc", "eqc", "lec", "rbc", "vrc");

    public final int id;
    public final PlaylistSyncer listener;
    public String email = "";
    public int totalFilesCount;
    public long lastBackupDate = -1;

    public CloudBackup(int id, PlaylistSyncer listener) {
        this.id = id;
        this.listener = listener;
    }

    public BackupResult unavailable() {
        return new BackupResult(null, R.string.cloud_unavailable, false, false);
    }

    public BackupResult savePrefsToCloud() {
        return unavailable();
    }

    public void saveAppInfoFile(int filesCount) {
    }

    public BackupResult saveTrackToCloud(FileItem item) {
        return unavailable();
    }

    public BackupResult savePlaylistToCloud(String jsonString) {
        return unavailable();
    }

    public BackupResult saveImageToCloud(File imageFile) {
        return unavailable();
    }

    public void deleteTrackFromCloud(String trackPath) {
    }

    public boolean isSignInBefore() {
        return false;
    }

    public boolean isSignInFully() {
        return false;
    }

    public void silentSignIn() {
        signIn();
    }

    public void signIn() {
        listener.onSignInFailed(AppHolder.instance.getLocalizedString(R.string.cloud_unavailable));
    }

    public void logOut() {
        listener.onSignedOut();
    }

    public String getPlaylist() {
        return null;
    }

    /** Called once every file of a backup is in the store. */
    public void finishBackup() {
    }

    public void getLastBackedUpInfo() {
    }

    public boolean hasAlreadyBackedUpFiles() {
        return false;
    }

    public BackupResult restoreData() {
        return unavailable();
    }

    public long getFreeSpace() {
        return -1;
    }

    public BackupResult prepareForBackup() {
        return unavailable();
    }

    public ArrayList<String> getBackedUpList() {
        return null;
    }

    public String getAppPackage() {
        return PACKAGES[id];
    }

    public String getCloudHttpAddress() {
        return SITES[id];
    }

    public int getNameStringId() {
        return NAMES[id];
    }

    public int getIconDrawableId() {
        return ICONS[id];
    }

    /**
     * The settings and playlists as one JSON file: "glbl" and "app" hold the preferences a restore
     * can bring back, "pl" the playlists ("id|name|version|list" joined by "@@@").
     */
    public final File createPrefsBackupFile() {
        File file = new File(AppHolder.instance.getCacheDir(), "prefs_backup");
        try {
            JSONObject all = new JSONObject();
            all.put("glbl", prefsJson(AppSettings2.getInstance().sharedPrefs, GLOBAL_TEXTS));
            all.put("app", prefsJson(AppSettings.getInstance().prefs, APP_TEXTS));
            all.put("pl", listener.getPlaylists());
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(all.toString());
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static JSONObject prefsJson(SharedPreferences prefs, List<String> texts) throws Exception {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer || texts.contains(entry.getKey())) object.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return object;
    }

    /**
     * Keeps what a restored settings file holds until the app restarts into it (TrackActions).
     */
    public final void parsePreferences(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) text.append(line);
        reader.close();
        JSONObject all = new JSONObject(text.toString());
        ItemList.instance.prefs.edit()
                .putString("_glbl_prf_rest_", all.getJSONObject("glbl").toString())
                .putString("_app_pref_rest_", all.getJSONObject("app").toString())
                .putString("_playlists_", all.optString("pl"))
                .putBoolean("_restart_", true)
                .apply();
    }

    public final String getParentFromFile(String path) {
        String parent = new File(path).getParent();
        String files = AppHolder.instance.getFilesDir().getPath();
        String root = Environment.getExternalStorageDirectory().getPath();
        if (parent.startsWith(files)) return "appfolder" + parent.substring(files.length());
        if (parent.startsWith(root)) parent = parent.substring(root.length());
        return parent.startsWith("/") ? parent.substring(1) : parent;
    }

    /** The local folder (ending in "/") for a remote folder name; null when it can't be made. */
    public final String getPathForTempFile(String remoteFolder) {
        File folder = remoteFolder.startsWith("appfolder")
                ? new File(AppHolder.instance.getFilesDir().getPath() + remoteFolder.substring(9))
                : new File(Environment.getExternalStorageDirectory(), remoteFolder);
        folder.mkdirs();
        return folder.isDirectory() ? folder.getPath() + "/" : null;
    }

    public final String getDefaultPathForTempFile() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        return folder.getPath() + "/";
    }

    /**
     * The ids a restore that was cut short still had to bring (the "cacherestore" table). A new
     * restore writes all its ids there; each restored file removes its own.
     */
    public final List<String> getCachedRestoreData(ArrayList<String> ids) {
        List<String> cached = new ArrayList<>();
        SQLiteDatabase db = MusicDbHelper.getInstance(AppHolder.instance).getWritableDatabase();
        try {
            Cursor cursor = db.query("cacherestore", new String[]{"id"}, null, null, null, null, null);
            while (cursor.moveToNext()) cached.add(cursor.getString(0));
            cursor.close();
            if (cached.isEmpty()) {
                for (String id : ids) {
                    ContentValues values = new ContentValues();
                    values.put("id", id);
                    db.insert("cacherestore", null, values);
                }
            }
        } finally {
            db.close();
        }
        return cached;
    }

    /** Puts a downloaded file in its place, lets the media scanner see it and reports progress. */
    public final void finishRestoreFileFromCloud(File saveTo, MusicDbHelper db, String folder, String fileName,
                                                 List<String> cacheIdsList, String id, int next, int count) {
        File target = new File(folder, fileName);
        target.delete();
        saveTo.renameTo(target);
        db.deleteCacheRestoreEntry(id);
        cacheIdsList.remove(id);
        MediaScannerConnection.scanFile(AppHolder.instance, new String[]{target.getPath()}, null, null);
        listener.progress(100, (int) ((float) next / (float) count * 100), next + File.separator + count);
    }
}
