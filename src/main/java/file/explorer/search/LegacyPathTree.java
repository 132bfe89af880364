package file.explorer.search;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import file.explorer.PathTree;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The plain file system: every entry is a path.
 */
public class LegacyPathTree extends PathTree<String> {

    @Override
    public ArrayList<String> resolvePaths(ArrayList<String> paths) {
        ArrayList<String> uris = new ArrayList<>();
        Uri files = MediaStore.Files.getContentUri("external");
        for (String path : paths) {
            String uri = Uri.fromFile(new File(path)).toString();
            try (Cursor cursor = AppHolder.instance.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
                if (cursor != null && cursor.moveToFirst()) uri = ContentUris.withAppendedId(files, cursor.getLong(0)).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uris.add(uri);
        }
        return uris;
    }

    @Override
    public String locate(String path, boolean absolute) {
        File file = absolute ? new File(path) : new File((String) app.explorer.BrowserBase.currentPath, path);
        return file.isDirectory() ? file.getPath() : null;
    }

    @Override
    public ArrayList<String> list(String folder) {
        ArrayList<String> children = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files != null) for (File f : files) children.add(f.getPath());
        return children;
    }

    @Override
    public String getPath(String entry) {
        return entry;
    }

    @Override
    public String getParent(String entry) {
        return new File(entry).getParent();
    }

    @Override
    public String getName(String entry) {
        return new File(entry).getName();
    }

    @Override
    public boolean isDirectory(String entry) {
        return new File(entry).isDirectory();
    }

    @Override
    public long length(String entry) {
        return new File(entry).length();
    }

    @Override
    public long lastModified(String entry) {
        return new File(entry).lastModified();
    }

    @Override
    public boolean createFolder(String folder, String name) {
        return new File(folder, name).mkdir();
    }

    @Override
    public boolean delete(String entry, ArrayList<String> deleted) {
        File file = new File(entry);
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child.getPath(), deleted);
        boolean ok = file.delete();
        if (ok && children == null) deleted.add(entry);
        return ok;
    }

    @Override
    public String copy(String entry, String folder, boolean move, ArrayList<String[]> moved) {
        File source = new File(entry), target = new File(folder, source.getName());
        if (target.exists() || target.getPath().startsWith(source.getPath() + "/")) return null;
        if (move && source.renameTo(target)) {
            collectMoved(target, entry, moved);
            return target.getPath();
        }
        if (source.isDirectory()) {
            if (!target.mkdir()) return null;
            File[] children = source.listFiles();
            if (children != null) for (File child : children) if (copy(child.getPath(), target.getPath(), move, moved) == null) return null;
            if (move) source.delete();
            return target.getPath();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            target.delete();
            return null;
        }
        if (move && source.delete()) moved.add(new String[]{entry, target.getPath()});
        return target.getPath();
    }

    /** The files of a folder moved in one step, each with its old path. */
    public void collectMoved(File target, String oldPath, ArrayList<String[]> moved) {
        File[] children = target.listFiles();
        if (children == null) moved.add(new String[]{oldPath, target.getPath()});
        else for (File child : children) collectMoved(child, oldPath + "/" + child.getName(), moved);
    }
}
