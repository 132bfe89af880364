/*
 * Groups static helpers for writing audio into Android's MediaStore, plus a few general collection
 * and string utilities. openAudioOutput works out a volume and a relative folder from the
 * destination path and the media kind. It then reads the existing audio rows to avoid a
 * display-name clash, inserts a pending row and opens an output stream on it. insertAudioStream
 * copies a stream into that output and calls clearPendingFlag so the item is published. Factory
 * methods choose scoped or legacy implementations through AppUtils.isScopedStorage(), and failures
 * are sent to ReportClient with code 262 rather than thrown.
 */
package app.media.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import com.tyukla.forel.okun.R;

import app.ads.AppComponent;
import app.ads.listeners.MediaIndexer;
import app.ads.listeners.impl.ScopedMediaIndexer;
import app.ads.listeners.impl.ApiOreoMediaIndexer;
import app.ads.listeners.impl.LegacyMediaIndexer;
import app.storage.AppUtils;
import app.config.AppConfig;
import app.crash.report.ReportClient;
import app.media.library.MusicLibrary;
import app.media.library.MusicScanner;
import app.media.library.TrackLoader;
import file.explorer.PathTree;
import file.explorer.scoped.ScopedPathTree;
import file.explorer.search.LegacyPathTree;
import app.audio.convert.ConversionSettings;
import app.audio.convert.impl.ScopedConversionSettings;
import app.audio.convert.impl.LegacyConversionSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * All members are static and keep no fields; the only shared resource is the ContentResolver
 * reached through AppHolder.instance.
 */
public final class MediaStoreFilesKt {

    /**
     * Returns a collection's real size, and defaultSize for any other iterable, without iterating
     * it; callers use the result as a capacity hint.
     */
    public static final <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        if (iterable != null) {
            return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
        }
        // A null iterable ends here with a NullPointerException carrying this message.
        Objects.requireNonNull(iterable, "$this$collectionSizeOrDefault");
        throw null;
    }

    /**
     * Membership test with Objects.equals semantics, so a null element matches a null item;
     * collections answer through their own contains.
     */
    public static final <T> boolean contains(Iterable<? extends T> iterable, T element) {
        if (iterable != null) {
            if (iterable instanceof Collection) {
                return ((Collection<? extends T>) iterable).contains(element);
            }
            int index = 0;
            if (iterable instanceof List) {
                index = ((List) iterable).indexOf(element);
            } else {
                boolean found = false;
                // Plain iterables are walked in order while counting the position of the current
                // item; the first equal item stops the walk.
                for (T item : iterable) {
                    // The counter turns negative only after int overflow past Integer.MAX_VALUE
                    // items, which is reported as an ArithmeticException instead of a wrong
                    // answer.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    } else if (Objects.equals(element, item)) {
                        found = true;
                        break;
                    } else {
                        index++;
                    }
                }
                if (!found) {
                    // No equal item was seen, so -1 makes the final check return false.
                    index = -1;
                }
            }
            return index >= 0;
        }
        Objects.requireNonNull(iterable, "$this$contains");
        throw null;
    }

    /**
     * Removes the MediaStore row at uri; the count of deleted rows is discarded.
     */
    public static void deleteMedia(Uri uri) {
        AppHolder.instance.getContentResolver().delete(uri, null, null);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or an empty string if the algorithm is unavailable.
     */
    public static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns the signed byte into 0 to 255, so byte -1 gives "ff"
                // rather than a sign-extended value.
                String hexString = Integer.toHexString(b & 255);
                // Single-digit values are padded so every byte gives two characters, e.g. 10 gives
                // "a" and then "0a".
                while (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                hex.append(hexString);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Setting is_pending to 0 publishes an item inserted with is_pending 1, so it becomes visible
     * to other apps; openAudioOutput needs this call once writing is done.
     */
    public static void clearPendingFlag(Uri uri) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_pending", 0);
            AppHolder.instance.getContentResolver().update(uri, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            new ReportClient().reportError(262, new StringBuilder("finishupdate err:").append(e.getMessage()).append("  ").append(e.getClass().getSimpleName()).append("ur:").append(uri).toString());
        }
    }

    public static NameResolver getNameResolver() {
        return new NameResolver();
    }

    /** Names a new file so that it does not take the name of one already in its folder. */
    public static class NameResolver {
        /** name itself when the folder holds no file of that name (any extension), else "name (n)". */
        public String resolveName(String name, String folder) {
            // list() returns null when folder is missing or not a directory, and then the loop is
            // skipped and name comes back unchanged.
            String[] taken = new java.io.File(folder).list();
            String result = name;
            // Suffixes are always built from the original name, e.g. with "song.mp3" and "song
            // (1)" present, "song" resolves to "song (2)".
            for (int n = 1; taken != null && isTaken(taken, result); n++) {
                result = name + " (" + n + ")";
            }
            return result;
        }

        /**
         * A file counts as a clash when it equals the name or starts with the name and a dot, so
         * "song" collides with "song.mp3" and with "song.old.txt".
         */
        private static boolean isTaken(String[] taken, String name) {
            for (String file : taken) {
                if (file.equals(name) || file.startsWith(name + ".")) return true;
            }
            return false;
        }
    }

    /**
     * Opens a chooser over GET_CONTENT for images, with a gallery PICK intent offered first; the
     * pick comes back to the activity's result handler under request code 147.
     */
    public static void launchImagePicker(app.ads.AdActivity baseActivity) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        AppConfig.getInstance();
        // Only checks that the config instance exists, throwing NullPointerException if it does
        // not; the value is not used.
        Objects.requireNonNull(AppConfig.getInstance());
        intent.setType("image/*");
        Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppConfig.getInstance();
        Objects.requireNonNull(AppConfig.getInstance());
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent createChooser = Intent.createChooser(intent, baseActivity.getLocalizedString(R.string.select_image));
        createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent2});
        baseActivity.startActivityForResult(createChooser, 147);
    }

    /**
     * Returns the scoped or legacy conversion settings based on the storage mode; the same switch
     * drives the three factories below.
     */
    public static ConversionSettings createStorageHelper() {
        return AppUtils.isScopedStorage() ? new ScopedConversionSettings() : new LegacyConversionSettings();
    }

    public static MusicLibrary createAdapter(AppComponent appComponent) {
        return AppUtils.isScopedStorage() ? new MusicScanner(appComponent) : new TrackLoader(appComponent);
    }

    public static MediaIndexer createMediaHandler() {
        // Non-scoped storage is split further by API level, with API 26 and above getting the Oreo
        // indexer.
        return AppUtils.isScopedStorage() ? new ScopedMediaIndexer() : Build.VERSION.SDK_INT >= 26 ? new ApiOreoMediaIndexer() : new LegacyMediaIndexer();
    }

    public static PathTree createMediaStrategy() {
        return AppUtils.isScopedStorage() ? new ScopedPathTree() : new LegacyPathTree();
    }

    /**
     * Writes the whole stream as a new music item under dest, because mediaType 0 and a null mime
     * type are passed; the returned uri may point to an item that stays pending if copying failed.
     */
    public static Uri insertAudioStream(String dest, String fileName, long duration, InputStream inputStream) {
        Pair<Uri, OutputStream> openAudioOutput = openAudioOutput(dest, fileName, duration, null, 0);
        Uri uri = openAudioOutput.first;
        OutputStream second = openAudioOutput.second;
        try {
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream, which stops the copy; 0 also stops it.
                    if (read > 0) {
                        second.write(buffer, 0, read);
                    } else {
                        break;
                    }
                }
                // Publishing happens only after every byte is written; a failure before this
                // leaves the item pending and is reported instead.
                clearPendingFlag(uri);
            } catch (Exception e) {
                e.printStackTrace();
                new ReportClient().reportError(262, "insertaudiotoms err:" + e.getMessage() + "  " + e.getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whatever happened, so the caller's input stream is consumed
            // and closed by this method.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (second != null) {
                try {
                    second.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    /**
     * Remainder that is never negative for a positive divisor, e.g. floorMod(-7, 3): -7 % 3 is -1,
     * plus 3 gives 2; a zero divisor throws ArithmeticException.
     */
    public static final int floorMod(int value, int divisor) {
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    /**
     * Same insert as insertAudioStream without the copy; the caller writes, closes the stream and
     * must call clearPendingFlag to publish the item.
     */
    public static Pair<Uri, OutputStream> insertAudioUri(String dest, String fileName, long duration) {
        return openAudioOutput(dest, fileName, duration, null, 0);
    }

    /**
     * mediaType picks the folder and flag: 0 music, 1 alarm, 2 notification, 3 ringtone, any other
     * value the music folder with no flag set. mimetype null means the type is taken from the file
     * extension. The second element of the pair is null when the insert or the stream opening
     * failed.
     */
    public static Pair<Uri, OutputStream> openAudioOutput(String dest, String fileName, long duration, String mimetype, int mediaType) {
        String secondaryVolume;
        String relativePath;
        String path;
        String volumeName = "external_primary";
        String displayName = fileName;
        // First external volume other than the primary one, if any
        Iterator<String> it = MediaStore.getExternalVolumeNames(AppHolder.instance).iterator();
        // Takes the first volume name the iterator returns that is not the primary one, or null
        // when only the primary volume exists.
        while (true) {
            if (!it.hasNext()) {
                secondaryVolume = null;
                break;
            }
            secondaryVolume = it.next();
            if (!secondaryVolume.equals("external_primary")) {
                break;
            }
        }
        StringBuilder params = new StringBuilder();
        params.append("dest:");
        params.append(dest);
        params.append("_d:");
        params.append(duration);
        params.append("_dn:");
        params.append(fileName);
        params.append("_mt:");
        params.append(mimetype);
        params.append("_fk:");
        params.append(mediaType);
        params.append("_sd:");
        params.append(secondaryVolume == null ? "null" : secondaryVolume);
        // Kept only to add the request context to error reports.
        String requestParams = params.toString();
        if (mediaType == 0) {
            // Only music honours dest; an empty dest or "/" falls back to the top-level music
            // folder.
            if (dest == null || dest.isEmpty() || dest.equals("/")) {
                relativePath = Environment.DIRECTORY_MUSIC + File.separator;
            } else {
                // A dest containing the secondary volume name is mapped to that volume, e.g. with
                // volume "1234-abcd", "/storage/1234-abcd/Songs" gives path "Songs" and volumeName
                // "1234-abcd".
                if (secondaryVolume == null || !dest.contains(secondaryVolume)) {
                    path = dest.replace("/storage/emulated/0/", "");
                } else {
                    path = dest.replace("/storage/" + secondaryVolume + "/", "");
                    volumeName = secondaryVolume;
                }
                // The path is forced under the music folder, e.g. "/storage/emulated/0/Mix" gives
                // "Music/Mix" while "Music/Mix" stays as it is.
                if (!path.startsWith(Environment.DIRECTORY_MUSIC)) {
                    path = Environment.DIRECTORY_MUSIC + "/" + path;
                }
                relativePath = path;
            }
        } else if (mediaType == 1) {
            relativePath = Environment.DIRECTORY_ALARMS + File.separator;
        } else if (mediaType == 2) {
            relativePath = Environment.DIRECTORY_NOTIFICATIONS + File.separator;
        } else if (mediaType != 3) {
            relativePath = Environment.DIRECTORY_MUSIC + File.separator;
        } else {
            relativePath = Environment.DIRECTORY_RINGTONES + File.separator;
        }
        ContentResolver contentResolver = AppHolder.instance.getContentResolver();
        String[] projection = {"volume_name", "relative_path", "_display_name"};
        // Reads every external audio row so the names already present in the chosen folder can be
        // avoided.
        Cursor query = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // Names already used in the target folder of the target volume
        ArrayList existingNames = new ArrayList();
        if (query != null && query.moveToFirst()) {
            while (!query.isAfterLast()) {
                try {
                    String volume = query.getString(query.getColumnIndex("volume_name"));
                    String folder = query.getString(query.getColumnIndex("relative_path"));
                    // A row without a relative path is treated as lying in the target folder, so
                    // its name still counts as taken.
                    if (folder == null) {
                        folder = relativePath;
                    }
                    if (volume.equals(volumeName) && folder.equals(relativePath)) {
                        existingNames.add(query.getString(query.getColumnIndex("_display_name")));
                    }
                } catch (Exception e) {
                    try {
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    StringBuilder report = new StringBuilder("utils err:");
                    report.append(e.getMessage());
                    report.append("_");
                    report.append(e.getClass().getSimpleName());
                    report.append("_");
                    report.append("");
                    report.append("_v:");
                    report.append(volumeName);
                    report.append("_d:");
                    report.append(relativePath);
                    report.append("_op:");
                    report.append(requestParams);
                    new ReportClient().reportError(262, report.toString());
                }
                query.moveToNext();
            }
        }
        if (query != null) {
            query.close();
        }
        // Append "(n)" before the extension until the name is free
        if (existingNames.contains(fileName)) {
            String candidate = fileName;
            int copyIndex = 0;
            // Numbering is inserted before the last dot of the original name, e.g. with "a.mp3"
            // and "a(1).mp3" taken the result is "a(2).mp3", and "track" becomes "track(1)".
            while (existingNames.contains(candidate)) {
                int dot = fileName.lastIndexOf(".");
                if (dot < 0) {
                    dot = fileName.length();
                }
                String baseName = fileName.substring(0, dot);
                candidate = baseName + "(" + (copyIndex + 1) + ")" + fileName.substring(dot);
                copyIndex++;
            }
            displayName = candidate;
        }
        Uri contentUri = MediaStore.Audio.Media.getContentUri(volumeName);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", displayName);
        // Without a given type the extension becomes the subtype, e.g. "song.mp3" gives
        // "audio/mp3"; a name with no dot yields "audio/" plus the whole name.
        contentValues.put("mime_type", mimetype == null ? "audio/" + displayName.substring(displayName.lastIndexOf(".") + 1) : mimetype);
        // The row stays hidden while pending, until clearPendingFlag clears the flag.
        contentValues.put("is_pending", 1);
        // Zero means the duration is unknown, so the column is left for MediaStore to fill.
        if (duration != 0) {
            contentValues.put("duration", Long.valueOf(duration));
        }
        contentValues.put("relative_path", relativePath);
        contentValues.put("is_ringtone", Boolean.valueOf(mediaType == 3));
        contentValues.put("is_notification", Boolean.valueOf(mediaType == 2));
        contentValues.put("is_alarm", Boolean.valueOf(mediaType == 1));
        contentValues.put("is_music", Boolean.valueOf(mediaType == 0));
        StringBuilder sb = new StringBuilder();
        sb.append("__________");
        sb.append(contentValues);
        Uri uri = null;
        OutputStream outputStream;
        try {
            // An IllegalArgumentException from the insert or the stream opening triggers one retry
            // with the folder reset to the top-level music folder.
            uri = contentResolver.insert(contentUri, contentValues);
            outputStream = contentResolver.openOutputStream(uri, "w");
        } catch (IllegalArgumentException e) {
            // Retry in the default music folder
            contentValues.put("relative_path", Environment.DIRECTORY_MUSIC + File.separator);
            try {
                uri = contentResolver.insert(contentUri, contentValues);
                outputStream = contentResolver.openOutputStream(uri, "w");
            } catch (Exception retryError) {
                StringBuilder report = new StringBuilder("AAAAA utils err1:");
                report.append(e.getMessage());
                report.append("_");
                report.append(e.getClass().getSimpleName());
                report.append("__v:");
                report.append(volumeName);
                report.append("_d:");
                report.append(relativePath);
                report.append("_op:");
                report.append(requestParams);
                report.append("_;newtrackuri:");
                report.append(uri);
                report.append("_;cv:");
                report.append(contentValues);
                new ReportClient().reportError(262, report.toString());
                outputStream = null;
            }
        } catch (Exception e) {
            StringBuilder report = new StringBuilder("AAAAA utils err2:");
            report.append(e.getMessage());
            report.append("_");
            report.append(e.getClass().getSimpleName());
            report.append("__v:");
            report.append(volumeName);
            report.append("_d:");
            report.append(relativePath);
            report.append("_op:");
            report.append(requestParams);
            report.append("_;newtrackuri:");
            report.append(uri);
            report.append("_;cv:");
            report.append(contentValues);
            new ReportClient().reportError(262, report.toString());
            outputStream = null;
        }
        return new Pair<>(uri, outputStream);
    }

    /**
     * Case-sensitive or case-insensitive region comparison that delegates to String.regionMatches;
     * a null str or other throws NullPointerException with the matching message.
     */
    public static final boolean regionMatches(String str, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        if (str == null) {
            Objects.requireNonNull(str, "$this$regionMatches");
            throw null;
        } else if (other != null) {
            return !ignoreCase ? str.regionMatches(thisOffset, other, otherOffset, length) : str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
        } else {
            Objects.requireNonNull(other, "other");
            throw null;
        }
    }

    /**
     * Replaces every literal occurrence of delimiter in text with separator, e.g. "a-b--c" with
     * "-" and "+" gives "a+b++c"; setting bit 4 of defaultsMask forces a case-sensitive match.
     */
    public static String joinToString(String text, String delimiter, String separator, boolean ignoreCase, int defaultsMask) {
        if ((defaultsMask & 4) != 0) {
            ignoreCase = false;
        }
        // the parts of text between the delimiters
        String[] parts = text.split((ignoreCase ? "(?i)" : "") + Pattern.quote(delimiter), -1);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        int count = 0;
        Iterator<String> iterator = java.util.Arrays.asList(parts).iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            count++;
            // The separator goes before each part except the first, so n parts give n-1
            // separators.
            if (count > 1) {
                sb.append(separator);
            }
            // Parts are always Strings, so they are appended through this CharSequence branch.
            if (obj instanceof CharSequence) {
                sb.append((CharSequence) obj);
            } else if (obj instanceof Character) {
                sb.append(((Character) obj).charValue());
            } else {
                sb.append((CharSequence) String.valueOf(obj));
            }
        }
        sb.append("");
        String result = sb.toString();
        Objects.requireNonNull(result, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
        return result;
    }

    /**
     * Sorts in place by natural order, leaving lists of zero or one element untouched; a null list
     * throws NullPointerException.
     */
    public static final <T extends Comparable<? super T>> void sortList(List<T> list) {
        if (list != null) {
            if (list.size() > 1) {
                Collections.sort(list);
                return;
            }
            return;
        }
        Objects.requireNonNull(list, "$this$sort");
        throw null;
    }
}
