package app.library.items;

import java.io.File;

/**
 * A track stored as a file on the device, with its size, modification time and backup state.
 */
public class FileItem extends Track {
    /** Backup state of the file, -1 when it has no backup row. */
    public int status = -1;
    public int deferredStatus;
    public String oldPath;
    /** -3 until loadLastModified reads it. */
    public long lastModified = -3;
    public long size;
    public String uuid;

    public FileItem(long id, String title, String path) {
        super(id, title, path);
    }

    public void loadLastModified() {
        this.lastModified = new File(this.path).lastModified();
    }

    public String getFilePath() {
        return this.path;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    @Override
    public FileItem copy() {
        FileItem item = new FileItem(this.itemId, this.title, this.path);
        copyTrack(item);
        item.status = this.status;
        item.deferredStatus = this.deferredStatus;
        item.oldPath = this.oldPath;
        item.lastModified = this.lastModified;
        item.size = this.size;
        item.uuid = this.uuid;
        return item;
    }
}
