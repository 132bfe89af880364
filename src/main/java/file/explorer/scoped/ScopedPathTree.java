package file.explorer.scoped;

import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.explorer.BrowserBase;
import file.explorer.PathTree;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The document trees granted under scoped storage: every entry is a document, its location the
 * document uri.
 */
public class ScopedPathTree extends PathTree<DocumentFile> {

    /** Document uris are content uris already. */
    @Override
    public ArrayList<String> resolvePaths(ArrayList<String> paths) {
        return new ArrayList<>(paths);
    }

    @Override
    public DocumentFile locate(String path, boolean absolute) {
        DocumentFile folder = absolute ? DocumentFile.fromTreeUri(AppHolder.instance, Uri.parse(path))
                : ((DocumentFile) BrowserBase.currentPath).findFile(path);
        return folder != null && folder.isDirectory() ? folder : null;
    }

    @Override
    public ArrayList<DocumentFile> list(DocumentFile folder) {
        return new ArrayList<>(Arrays.asList(folder.listFiles()));
    }

    @Override
    public String getPath(DocumentFile entry) {
        return entry.getUri().toString();
    }

    /** The folder above, from the document id ("primary:Music/a" is in "primary:Music"); null at the tree's top. */
    @Override
    public String getParent(DocumentFile entry) {
        Uri uri = entry.getUri();
        String id = DocumentsContract.getDocumentId(uri), treeId = DocumentsContract.getTreeDocumentId(uri);
        if (id.equals(treeId)) return null;
        int cut = id.lastIndexOf('/');
        String parentId = cut >= 0 ? id.substring(0, cut) : id.substring(0, id.indexOf(':') + 1);
        return DocumentsContract.buildDocumentUriUsingTree(uri, parentId).toString();
    }

    @Override
    public String getName(DocumentFile entry) {
        String name = entry.getName();
        return name != null ? name : "";
    }

    @Override
    public boolean isDirectory(DocumentFile entry) {
        return entry.isDirectory();
    }

    @Override
    public long length(DocumentFile entry) {
        return entry.length();
    }

    @Override
    public long lastModified(DocumentFile entry) {
        return entry.lastModified();
    }

    @Override
    public boolean createFolder(DocumentFile folder, String name) {
        return folder.createDirectory(name) != null;
    }

    @Override
    public boolean delete(DocumentFile entry, ArrayList<String> deleted) {
        if (entry.isDirectory()) for (DocumentFile child : entry.listFiles()) delete(child, deleted);
        else deleted.add(getPath(entry));
        return entry.delete();
    }

    @Override
    public DocumentFile copy(DocumentFile entry, DocumentFile folder, boolean move, ArrayList<String[]> moved) {
        if (folder.findFile(getName(entry)) != null) return null;
        DocumentFile target;
        if (entry.isDirectory()) {
            if (contains(entry, folder)) return null;
            if ((target = folder.createDirectory(getName(entry))) == null) return null;
            for (DocumentFile child : entry.listFiles()) if (copy(child, target, move, moved) == null) return null;
        } else {
            String type = entry.getType();
            if ((target = folder.createFile(type != null ? type : "application/octet-stream", getName(entry))) == null) return null;
            try (InputStream in = AppHolder.instance.getContentResolver().openInputStream(entry.getUri());
                 OutputStream out = AppHolder.instance.getContentResolver().openOutputStream(target.getUri())) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                target.delete();
                return null;
            }
            if (move) moved.add(new String[]{getPath(entry), getPath(target)});
        }
        if (move) entry.delete();
        return target;
    }

    /** Whether the folder is the entry itself or lies somewhere beneath it, judged from the document ids. */
    private static boolean contains(DocumentFile entry, DocumentFile folder) {
        String id = DocumentsContract.getDocumentId(entry.getUri()), inner = DocumentsContract.getDocumentId(folder.getUri());
        return String.valueOf(entry.getUri().getAuthority()).equals(folder.getUri().getAuthority())
                && (inner.equals(id) || inner.startsWith(id.endsWith(":") ? id : id + "/"));
    }
}
