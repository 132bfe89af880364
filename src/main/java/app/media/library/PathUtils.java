package app.media.library;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import app.library.items.FileItem;
import app.library.items.MediaItem;
import app.library.items.MediaManager;
import app.library.items.PlaylistItem;
import app.library.items.Track;
import app.library.items.TrackItem;
import app.media.feed.FeedHost;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Base of the music library: the lists a scan builds and their sort modes, and the path helpers
 * the library and the file screens share.
 */
public abstract class PathUtils {
    /** All visible tracks. */
    public ItemList<FileItem> songs;
    /** Album groups (key 0). */
    public ItemList<TrackItem> artists;
    /** Artist groups (key 2). */
    public ItemList<PlaylistItem> albums;
    /** Sort mode per key: 0 albums, 1 folders, 2 artists, 3 tracks, 4 playlists. */
    public int[] sortModes = new int[]{1, 1, 1, 1, 1};
    /** The last query made for a feed, and its result. */
    public LoadState loadState;
    /** Placeholder art per item type (0 album .. 4 playlist, 5 online track). */
    public int[] iconIds = {R.drawable.art_type0, R.drawable.art_type1, R.drawable.art_type2, R.drawable.art_type3,
            R.drawable.art_type4, R.drawable.art_type3};
    public String tag = getClass().getSimpleName();

    public abstract ItemList<Track> queryTracks(MediaItem item, FeedHost feedHost);

    /** Adds one file to the lists; 0 when it is there already. */
    public abstract int getSortKey(FileItem track);

    public static class LoadState {
        public MediaItem item;
        public ItemList items;
    }

    /** Where an item goes in a list kept in the sort mode of the given key. */
    public class InsertPositionFinder {
        public int findPosition(MediaItem item, ItemList<? extends MediaItem> list, int key) {
            Comparator<MediaItem> comparator = comparator(sortModes[key]);
            int pos = 0;
            while (pos < list.size() && comparator.compare(list.get(pos), item) <= 0) pos++;
            return pos;
        }
    }

    /**
     * Modes: 1 title A-Z, 4 title Z-A, 2 newest first (tracks by file time, groups by id), 5 its
     * reverse, 3 longest first, 6 its reverse. Other modes keep the order.
     */
    public static Comparator<MediaItem> comparator(final int mode) {
        return new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                switch (mode) {
                    case 1: return a.title.compareToIgnoreCase(b.title);
                    case 4: return b.title.compareToIgnoreCase(a.title);
                    case 2: return Long.compare(timeOf(b), timeOf(a));
                    case 5: return Long.compare(timeOf(a), timeOf(b));
                    case 3: return Long.compare(b.getTotalDuration(), a.getTotalDuration());
                    case 6: return Long.compare(a.getTotalDuration(), b.getTotalDuration());
                    default: return 0;
                }
            }
        };
    }

    static long timeOf(MediaItem item) {
        if (item instanceof FileItem) {
            FileItem file = (FileItem) item;
            if (file.lastModified == -3L) file.loadLastModified();
            return file.lastModified;
        }
        return item.itemId;
    }

    public void sortItems(ItemList<? extends MediaItem> items, int mode) {
        if (items != null) Collections.sort(items, comparator(mode));
    }

    /** True once a scan has built the lists. */
    public boolean isReady() {
        return songs != null;
    }

    public FileItem getItem(long id) {
        if (songs != null) {
            for (FileItem item : songs) {
                if (item.itemId == id) return item;
            }
        }
        return null;
    }

    /**
     * Takes a file that was renamed or moved: tracks whose file is gone leave the lists, and the
     * file joins them at its new place.
     */
    public void updateItem(FileItem item) {
        Iterator<FileItem> iterator = songs.iterator();
        while (iterator.hasNext()) {
            FileItem old = iterator.next();
            if (old.path != null && !old.path.startsWith("content:") && !new File(old.path).exists()) {
                iterator.remove();
                MediaManager.decrementCount((MusicLibrary) this, old);
            }
        }
        getSortKey(item);
    }

    /** The folder of a path, ending in "/": "/m/a/b.mp3" gives "/m/a/", and "/m/a/" gives "/m/". */
    public static String getParentPath(String path) {
        String p = stripEnd(path);
        int i = p.lastIndexOf('/');
        return i < 0 ? "" : p.substring(0, i + 1);
    }

    /** The last part of a path, without the given ending when it has it. */
    public static String getFileName(String path, String ending) {
        String p = stripEnd(path);
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (ending != null && name.endsWith(ending)) name = name.substring(0, name.length() - ending.length());
        return name;
    }

    /** The file name up to the last separator: ("/m/a.b.mp3", ".") gives "a.b". */
    public static String getBaseName(String path, String separator) {
        String name = getFileName(path, null);
        int i = separator == null ? -1 : name.lastIndexOf(separator);
        return i > 0 ? name.substring(0, i) : name;
    }

    static String stripEnd(String path) {
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** The MediaStore id of an audio file, -1 when MediaStore has no row for it. */
    public static long getAudioId(String path) {
        Cursor cursor = null;
        try {
            cursor = AppHolder.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    /**
     * The file path of a uri: a file uri's own path, a storage document's volume path, or the
     * DATA column of a media row. Null when none is known.
     */
    public static String getPath(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            if (DocumentsContract.isDocumentUri(AppHolder.instance, uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
                String rest = split.length > 1 ? split[1] : "";
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    String root = "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
                    return rest.isEmpty() ? root : root + "/" + rest;
                }
                if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "audio".equals(split[0])) {
                    uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(rest));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = null;
        try {
            cursor = AppHolder.instance.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
