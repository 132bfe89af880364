package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.util.List;

/**
 * Stand-in for Android's external storage documents provider (authority
 * "com.android.externalstorage.documents"), which Robolectric lacks, so that the document trees a
 * user grants can be walked. Document "primary:PATH" is PATH on the primary volume
 * (Environment.getExternalStorageDirectory()), "VOLUME:PATH" is /storage/VOLUME/PATH. Read only.
 * Tests and the start command register it with Robolectric.setupContentProvider.
 */
public class StorageDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    @Override
    public boolean onCreate() {
        return true;
    }

    static File file(String documentId) {
        String[] parts = documentId.split(":", 2);
        File root = "primary".equals(parts[0]) ? Environment.getExternalStorageDirectory() : new File("/storage/" + parts[0]);
        return parts.length < 2 || parts[1].isEmpty() ? root : new File(root, parts[1]);
    }

    static void addRow(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        String name = file.getName();
        String type = MediaStoreProvider.audioType(name);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, name)
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : type == null ? "application/octet-stream" : type)
                .add(Document.COLUMN_SIZE, file.length()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, 0);
    }

    /** Uri paths: [tree/TREE/]document/DOC[/children]. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> parts = uri.getPathSegments();
        int at = parts.indexOf("document");
        String documentId = parts.get(at + 1);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS});
        if (parts.size() > at + 2 && "children".equals(parts.get(at + 2))) {
            String[] names = file(documentId).list();
            if (names != null) {
                String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
                for (String name : names) addRow(cursor, prefix + name);
            }
        } else if (file(documentId).exists()) {
            addRow(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("read only");
    }
}
