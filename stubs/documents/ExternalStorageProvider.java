// Stand-in for Android's external storage documents provider (authority
// com.android.externalstorage.documents), which Robolectric lacks: the document trees the user
// grants under scoped storage. Tests register it (with a resolve entry for
// DocumentsContract.PROVIDER_INTERFACE where DocumentsContract must take its uris for document
// uris); the app's manifest never names it. It answers the documents contract as the platform's
// DocumentsProvider would (queries of a document and of its children, open, and the create, rename
// and delete calls); android.provider.DocumentsProvider itself can't be used, since Robolectric's
// resolver calls only the query form that class refuses. Document ids are
// "primary:<path under the volume>", the primary volume being
// Environment.getExternalStorageDirectory(); the files are real files.
package documents;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    static File file(String documentId) throws FileNotFoundException {
        if (documentId == null || !documentId.startsWith("primary:")) throw new FileNotFoundException(documentId);
        String path = documentId.substring("primary:".length());
        File file = path.isEmpty() ? root() : new File(root(), path);
        if (!file.exists()) throw new FileNotFoundException(documentId);
        return file;
    }

    static String id(File file) {
        String path = file.getPath().substring(root().getPath().length());
        return "primary:" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** A document uri of the same tree (or a plain one) for another document. */
    static Uri sibling(Uri uri, String documentId) {
        return uri.getPathSegments().get(0).equals("tree") ? DocumentsContract.buildDocumentUriUsingTree(uri, documentId)
                : DocumentsContract.buildDocumentUri(uri.getAuthority(), documentId);
    }

    static String type(File file) {
        String type = file.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    /** The row of a file, with the columns the cursor was asked for. */
    static void addRow(MatrixCursor cursor, File file) {
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(file)).add(Document.COLUMN_MIME_TYPE, type(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags).add(Document.COLUMN_SIZE, file.length());
    }

    /** .../document/ID is the document, .../document/ID/children its content. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            List<String> segments = uri.getPathSegments();
            if (!"children".equals(segments.get(segments.size() - 1))) {
                addRow(cursor, file);
            } else {
                File[] children = file.listFiles();
                if (children != null) for (File child : children) addRow(cursor, child);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        try {
            return type(file(DocumentsContract.getDocumentId(uri)));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The contract's calls (DocumentsContract.createDocument, renameDocument, deleteDocument): the document's uri comes as "uri". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        Bundle out = new Bundle();
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            switch (method) {
                case "android:createDocument": {
                    File created = new File(file, extras.getString(Document.COLUMN_DISPLAY_NAME));
                    boolean ok = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? created.mkdir() : created.createNewFile();
                    if (!ok) throw new IllegalStateException("create failed");
                    out.putParcelable("uri", sibling(uri, id(created)));
                    return out;
                }
                case "android:renameDocument": {
                    File target = new File(file.getParentFile(), extras.getString(Document.COLUMN_DISPLAY_NAME));
                    if (target.exists() || !file.renameTo(target)) throw new IllegalStateException("rename failed");
                    out.putParcelable("uri", sibling(uri, id(target)));
                    return out;
                }
                case "android:deleteDocument":
                    delete(file);
                    return out;
                default:
                    return super.call(method, arg, extras);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("not supported by a documents provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not supported by a documents provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not supported by a documents provider");
    }
}
