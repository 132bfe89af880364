// Stand-in for Android's external storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric lacks: the document trees the user
// grants under scoped storage. Tests and the start command register it (with a ProviderInfo that is
// exported, grants uri permissions and is guarded by MANAGE_DOCUMENTS, as DocumentsProvider
// requires); the app's manifest never names it. Document ids are "primary:<path under the volume>",
// the primary volume being Environment.getExternalStorageDirectory(); the files are real files.
package documents;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

public class ExternalStorageProvider extends DocumentsProvider {
    static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    static File file(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith("primary:")) throw new FileNotFoundException(documentId);
        String path = documentId.substring("primary:".length());
        File file = path.isEmpty() ? root() : new File(root(), path);
        if (!file.exists()) throw new FileNotFoundException(documentId);
        return file;
    }

    static String id(File file) {
        String path = file.getPath().substring(root().getPath().length());
        return "primary:" + (path.startsWith("/") ? path.substring(1) : path);
    }

    static void addRow(MatrixCursor cursor, File file) {
        String type = file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
        cursor.newRow().add(id(file)).add(type != null ? type : "application/octet-stream").add(file.getName())
                .add(file.lastModified()).add(flags).add(file.length());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_FLAGS, Root.COLUMN_TITLE});
        cursor.newRow().add("primary").add("primary:").add(Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD).add("primary");
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(DOCUMENT_COLUMNS);
        addRow(cursor, file(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(DOCUMENT_COLUMNS);
        File[] children = file(parentDocumentId).listFiles();
        if (children != null) for (File child : children) addRow(cursor, child);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File file = new File(file(parentDocumentId), displayName);
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdir() : !file.createNewFile()) throw new FileNotFoundException(displayName);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return id(file);
    }

    @Override
    public String renameDocument(String documentId, String displayName) throws FileNotFoundException {
        File file = file(documentId), target = new File(file.getParentFile(), displayName);
        if (target.exists() || !file.renameTo(target)) throw new FileNotFoundException(displayName);
        return id(target);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        delete(file(documentId));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }
}
