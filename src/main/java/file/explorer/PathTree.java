package file.explorer;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.background.AppSettings;
import app.explorer.BrowserBase;

/**
 * The folder tree the file screens work on, with entries of type T (a path, or a document of a
 * granted tree): listing, the file operations, and the MIME type and content uri of a path.
 */
public abstract class PathTree<T> {

    /** The MIME type the file name tells, null when unknown. */
    public static String getMimeType(String path) {
        return URLConnection.getFileNameMap().getContentTypeFor(path.substring(path.lastIndexOf('/') + 1).toLowerCase());
    }

    /** Content uris (as strings) for files given by path, for handing to other apps. */
    public abstract ArrayList<String> resolvePaths(ArrayList<String> paths);

    /**
     * Lists a folder, which becomes the browser's current one: path is a full location when
     * absolute, else the name of a folder in the current one. Folders come first, then the
     * browser's sort order.
     */
    public ArrayList<T> listChildren(String path, boolean absolute, BrowserBase<T> browser) {
        T folder = locate(path, absolute);
        ArrayList<T> children = new ArrayList<>();
        if (folder == null) return children;
        BrowserBase.currentPath = folder;
        children.addAll(list(folder));
        final int sortType = AppSettings.getInstance().exSortType;
        Collections.sort(children, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                if (isDirectory(a) != isDirectory(b)) return isDirectory(a) ? -1 : 1;
                // 0 newest first, 1 largest first, else by name
                if (sortType == 0) return Long.compare(lastModified(b), lastModified(a));
                if (sortType == 1) return Long.compare(length(b), length(a));
                return getName(a).compareToIgnoreCase(getName(b));
            }
        });
        return children;
    }

    /** The folder at path (absolute), or the folder of that name in the current one. */
    public abstract T locate(String path, boolean absolute);

    public abstract ArrayList<T> list(T folder);

    /** The full location of an entry, as locate takes it. */
    public abstract String getPath(T entry);

    /** The location of the folder holding entry, null at the top. */
    public abstract String getParent(T entry);

    public abstract String getName(T entry);

    public abstract boolean isDirectory(T entry);

    public abstract long length(T entry);

    public abstract long lastModified(T entry);

    public abstract boolean createFolder(T folder, String name);

    /** Deletes entry with everything in it; the paths of the files it held go to deleted. */
    public abstract boolean delete(T entry, ArrayList<String> deleted);

    /** Copies (or moves) entry into folder; moved files go to moved as {old path, new path}. Null on failure. */
    public abstract T copy(T entry, T folder, boolean move, ArrayList<String[]> moved);
}
