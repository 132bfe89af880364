package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.schild.jave.process.ProcessWrapper;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks. Tests and
 * the start command register it with Robolectric.setupContentProvider(MediaStoreProvider.class,
 * "media"); the app's manifest never names it. It keeps the audio table and the playlists in an
 * in-memory SQLite database with the columns the app queries. An insert that names only a file
 * (_data) is a media scan: the file's name, size, time, duration and tags (read by the ffmpeg
 * that jave ships) fill the row; so is an update that clears a row's is_pending. The primary
 * volume is mounted at Environment.getExternalStorageDirectory(); relative_path is reported only
 * when that mount is the device's /storage/emulated/0.
 */
public class MediaStoreProvider extends ContentProvider {
    static final String DEVICE_ROOT = "/storage/emulated/0";
    static final String[] FLAGS = {"is_music", "is_ringtone", "is_alarm", "is_notification", "is_podcast", "is_audiobook"};
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, title TEXT, "
                + "artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER, date_modified INTEGER, "
                + "mime_type TEXT, volume_name TEXT, rel_path TEXT, is_pending INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0, "
                + "is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, "
                + "is_podcast INTEGER DEFAULT 0, is_audiobook INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE names (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, name TEXT, UNIQUE(kind, name))");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        // what the app reads: relative_path as the device has it, or null off a device
        db.execSQL("CREATE VIEW audio_view AS SELECT *, CASE WHEN _data LIKE '" + DEVICE_ROOT + "/%' THEN rel_path END AS relative_path FROM audio");
        return true;
    }

    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** Uri paths: VOLUME/audio/media[/ID] and VOLUME/audio/playlists[/ID[/members[/ID]]]. */
    static List<String> parts(Uri uri) {
        List<String> parts = uri.getPathSegments();
        if (parts.size() < 3 || !"audio".equals(parts.get(1))) throw new IllegalArgumentException("Unknown URI " + uri);
        return parts;
    }

    static String where(String clause, String selection) {
        if (selection == null || selection.isEmpty()) return clause;
        return clause == null ? selection : "(" + clause + ") AND (" + selection + ")";
    }

    /** The values of the ?s in the uri's clause (a row's id, or a playlist's and a member's), then the caller's. */
    static String[] args(List<String> parts, String[] args) {
        String[] own = parts.size() > 5 ? new String[]{parts.get(3), parts.get(5)} : parts.size() > 3 ? new String[]{parts.get(3)} : new String[0];
        String[] all = new String[own.length + (args == null ? 0 : args.length)];
        System.arraycopy(own, 0, all, 0, own.length);
        if (args != null) System.arraycopy(args, 0, all, own.length, args.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> parts = parts(uri);
        String table;
        String clause;
        if ("media".equals(parts.get(2))) {
            table = "audio_view";
            clause = parts.size() > 3 ? "_id=?" : "is_pending=0";
        } else if (parts.size() > 4) {
            table = "(SELECT a.*, m.audio_id AS audio_id, m.play_order AS play_order, m.playlist_id AS playlist_id "
                    + "FROM members m JOIN audio_view a ON a._id=m.audio_id)";
            clause = "playlist_id=?" + (parts.size() > 5 ? " AND _id=?" : "");
        } else {
            table = "playlists";
            clause = parts.size() > 3 ? "_id=?" : null;
        }
        String columns = "*";
        if (projection != null) columns = String.join(",", projection);
        String sql = "SELECT " + columns + " FROM " + table;
        String w = where(clause, selection);
        if (w != null) sql += " WHERE " + w;
        if (sortOrder != null) sql += " ORDER BY " + sortOrder;
        Cursor cursor = db.rawQuery(sql, args(parts, args));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> parts = parts(uri);
        ContentValues row = new ContentValues(values);
        if ("playlists".equals(parts.get(2))) {
            if (parts.size() > 4) {
                row.put("playlist_id", Long.parseLong(parts.get(3)));
                return ContentUris.withAppendedId(uri, db.insert("members", null, row));
            }
            row.put("date_added", System.currentTimeMillis() / 1000);
            return ContentUris.withAppendedId(uri, db.insert("playlists", null, row));
        }
        String path = row.getAsString("_data");
        if (path == null) {
            // a new file: its place comes from relative_path and _display_name
            String rel = row.containsKey("relative_path") ? row.getAsString("relative_path") : Environment.DIRECTORY_MUSIC + "/";
            if (!rel.endsWith("/")) rel += "/";
            path = new File(root(), rel + row.getAsString("_display_name")).getPath();
            // a name taken in the folder gets " (n)" before its extension, as MediaStore does
            String name = row.getAsString("_display_name");
            int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
            for (int n = 1; exists(path); n++) {
                path = new File(root(), rel + name.substring(0, dot) + " (" + n + ")" + name.substring(dot)).getPath();
            }
        } else {
            // a media scan of an existing file: the row it has, or a new one read from the file
            try (Cursor old = db.rawQuery("SELECT _id FROM audio WHERE _data=?", new String[]{path})) {
                if (old.moveToFirst()) return ContentUris.withAppendedId(uri, old.getLong(0));
            }
            readFile(new File(path), row);
            if (!row.containsKey("is_music")) row.put("is_music", 1);
        }
        row.remove("relative_path");
        place(row, path);
        for (String flag : FLAGS) toInt(row, flag);
        toInt(row, "is_pending");
        fillNames(row);
        return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, row));
    }

    /** Scans an audio file into the table; a folder is scanned whole (its uri is then null). */
    Uri scan(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File child : children) scan(child);
            return null;
        }
        if (!file.isFile() || audioType(file.getName()) == null) return null;
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        return insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    static final List<String> AUDIO = java.util.Arrays.asList("mp3", "m4a", "aac", "ogg", "oga", "opus", "flac", "wav", "wma",
            "amr", "mid", "midi", "3gp", "mka");

    /** "audio/EXT" for an audio file's name, else null. */
    static String audioType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return AUDIO.contains(extension) ? "audio/" + extension : null;
    }

    boolean exists(String path) {
        try (Cursor c = db.rawQuery("SELECT _id FROM audio WHERE _data=?", new String[]{path})) {
            return c.moveToFirst() || new File(path).exists();
        }
    }

    /** Where the file lies: _data, its name, folder and volume. */
    static void place(ContentValues row, String path) {
        File file = new File(path);
        row.put("_data", path);
        row.put("_display_name", file.getName());
        row.put("volume_name", "external_primary");
        String base = root().getPath() + "/";
        String parent = file.getParent() + "/";
        if (parent.startsWith(base)) row.put("rel_path", parent.substring(base.length()));
        if (!row.containsKey("title")) {
            String name = file.getName();
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
    }

    /** What a media scanner reads from a file: size, time, type, and (unless given) duration and tags. */
    static void readFile(File file, ContentValues row) {
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        String name = file.getName();
        row.put("mime_type", "audio/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (row.containsKey("duration") && row.containsKey("title") && row.containsKey("artist") && row.containsKey("album")) return;
        // ffmpeg's report of the file: "Duration: 00:03:05.20," and "    artist          : Name" lines
        try (ProcessWrapper ffmpeg = new DefaultFFMPEGLocator().createExecutor()) {
            ffmpeg.addArgument("-i");
            ffmpeg.addArgument(file.getPath());
            ffmpeg.execute();
            BufferedReader report = new BufferedReader(new InputStreamReader(ffmpeg.getErrorStream(), StandardCharsets.UTF_8));
            for (String line; (line = report.readLine()) != null; ) {
                Matcher duration = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)").matcher(line);
                Matcher tag = Pattern.compile("^\\s+(title|artist|album)\\s*: (.*)$", Pattern.CASE_INSENSITIVE).matcher(line);
                if (duration.find() && !row.containsKey("duration")) {
                    long seconds = Long.parseLong(duration.group(1)) * 3600 + Long.parseLong(duration.group(2)) * 60 + Long.parseLong(duration.group(3));
                    row.put("duration", seconds * 1000 + Long.parseLong((duration.group(4) + "00").substring(0, 3)));
                } else if (tag.find() && !row.containsKey(tag.group(1).toLowerCase())) {
                    row.put(tag.group(1).toLowerCase(), tag.group(2).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void toInt(ContentValues row, String key) {
        Object value = row.get(key);
        if (value instanceof Boolean) row.put(key, (Boolean) value ? 1 : 0);
    }

    /** Artists and albums get the id of their name, as MediaStore numbers them. */
    void fillNames(ContentValues row) {
        for (String kind : new String[]{"artist", "album"}) {
            String name = row.getAsString(kind);
            if (name == null) continue;
            ContentValues key = new ContentValues();
            key.put("kind", kind);
            key.put("name", name);
            db.insertWithOnConflict("names", null, key, SQLiteDatabase.CONFLICT_IGNORE);
            try (Cursor c = db.rawQuery("SELECT _id FROM names WHERE kind=? AND name=?", new String[]{kind, name})) {
                c.moveToFirst();
                row.put(kind + "_id", c.getLong(0));
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<String> parts = parts(uri);
        ContentValues row = new ContentValues(values);
        String table = "audio";
        String clause;
        if ("media".equals(parts.get(2))) {
            clause = parts.size() > 3 ? "_id=?" : null;
            if (row.containsKey("relative_path")) row.put("rel_path", row.getAsString("relative_path"));
            row.remove("relative_path");
            // a moved file: its name and folder follow its path
            if (row.containsKey("_data")) {
                String title = row.getAsString("title");
                place(row, row.getAsString("_data"));
                if (title == null) row.remove("title");
            }
            for (String flag : FLAGS) toInt(row, flag);
            toInt(row, "is_pending");
            // a pending file finished: scanned then, as on a device
            if (Integer.valueOf(0).equals(row.getAsInteger("is_pending")) && parts.size() > 3) {
                try (Cursor c = db.rawQuery("SELECT _data FROM audio WHERE _id=? AND is_pending=1", new String[]{parts.get(3)})) {
                    if (c.moveToFirst()) readFile(new File(c.getString(0)), row);
                }
            }
            fillNames(row);
        } else if (parts.size() > 4) {
            table = "members";
            clause = "playlist_id=?" + (parts.size() > 5 ? " AND _id=?" : "");
        } else {
            table = "playlists";
            clause = parts.size() > 3 ? "_id=?" : null;
        }
        int count = db.update(table, row, where(clause, selection), args(parts, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Deleting an audio row deletes its file, as MediaStore does. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> parts = parts(uri);
        int count;
        if ("media".equals(parts.get(2))) {
            String w = where(parts.size() > 3 ? "_id=?" : null, selection);
            try (Cursor c = db.query("audio", new String[]{"_id", "_data"}, w, args(parts, args), null, null, null)) {
                while (c.moveToNext()) {
                    new File(c.getString(1)).delete();
                    db.delete("members", "audio_id=?", new String[]{c.getString(0)});
                }
            }
            count = db.delete("audio", w, args(parts, args));
        } else if (parts.size() > 4) {
            String clause = "playlist_id=?" + (parts.size() > 5 ? " AND _id=?" : "");
            count = db.delete("members", where(clause, selection), args(parts, args));
        } else {
            String w = where(parts.size() > 3 ? "_id=?" : null, selection);
            db.execSQL("DELETE FROM members WHERE playlist_id IN (SELECT _id FROM playlists" + (w == null ? "" : " WHERE " + w) + ")", args(parts, args));
            count = db.delete("playlists", w, args(parts, args));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The file of an audio row; writing creates it and its folders. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(c.getString(0));
            if (!mode.equals("r")) file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * MediaStore.scanFile ("scan_file", the path; what MediaScannerConnection does): the file's row,
     * made by a scan when new. MediaStore.getDocumentUri: the storage document of an audio row
     * whose file exists, under a tree the app holds a grant on (else a SecurityException).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            Uri uri = scan(new File(arg));
            if (uri != null) out.putParcelable("android.intent.extra.STREAM", uri);
        } else if ("get_document_uri".equals(method)) {
            Uri uri = extras.getParcelable("uri");
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (c.moveToFirst() && new File(c.getString(0)).exists()) {
                    String rel = c.getString(0).substring(root().getPath().length() + 1);
                    // as the platform: the document under a tree the app holds a grant on, else refused
                    String document = "primary:" + rel;
                    for (UriPermission grant : getContext().getContentResolver().getPersistedUriPermissions()) {
                        String tree = DocumentsContract.getTreeDocumentId(grant.getUri());
                        if (document.startsWith(tree.endsWith(":") ? tree : tree + "/"))
                            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(grant.getUri(), document));
                    }
                    if (!out.containsKey("uri")) throw new SecurityException("no access to the document of " + uri);
                }
            } catch (SecurityException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }
}
