/*
 * Represents a directory in the library, keyed by its path. The constructor hashes the path into
 * the numeric id, takes the last path segment as the title and sets type 1. Because the base
 * constructor calls setId, the class-name prefix on the id text is already applied during
 * construction. Two folders match in isSame when their paths are equal. The image name is the path
 * relative to the primary or secondary storage root, Base64-encoded.
 */
package app.library.items;

import android.util.Base64;

import app.config.AppConfig;
import app.storage.StorageAccess;

public class FolderItem extends MediaItem {

    public FolderItem(String path) {
        super((long) path.hashCode(), path, path);
        AppConfig appConfig = AppConfig.getInstance();
        // Trailing empty segments are dropped by split, so "/music/rock" gives title "rock", while
        // "/" gives an empty array and falls back to "root".
        String[] split = path.split("/");
        if (split.length > 0) {
            this.title = split[split.length - 1];
        } else {
            this.title = "root";
        }
        this.type = 1;
    }
    public boolean isSame(MediaItem mediaItem) {
        return this.path.equals(mediaItem.path);
    }

    /**
     * Runs inside the MediaItem constructor as well, so id 42 yields id text "FolderItem42" from
     * the start.
     */
    public void setId(long id, String key) {
        super.setId(id, key);
        StringBuilder builder = new StringBuilder();
        builder.append(FolderItem.class.getSimpleName());
        builder.append(this.idText);
        this.idText = builder.toString();
    }

    public MediaItem copy() {
        // The title passed here only feeds construction; copyTo then overwrites id, id text, path,
        // title and the other shared fields with this item's values.
        FolderItem folderItem = new FolderItem(this.title);
        folderItem.count = this.count;
        copyTo(folderItem);
        return folderItem;
    }

    public Object clone() throws CloneNotSupportedException {
        FolderItem folderItem = new FolderItem(this.title);
        folderItem.count = this.count;
        copyTo(folderItem);
        return folderItem;
    }

    public String getImageName() {
        String path = "";
        if (this.path.startsWith(StorageAccess.getInstance().getPrimaryRoot())) {
            path = this.path.replace(StorageAccess.getInstance().getPrimaryRoot(), "");
        } else if (StorageAccess.getInstance().hasStorage() && this.path.startsWith(StorageAccess.getInstance().getSecondaryRoot())) {
            path = this.path.replace(StorageAccess.getInstance().getSecondaryRoot(), "");
        }
        // Flag 1 is Base64.NO_PADDING. A path under neither root encodes an empty relative path.
        return Base64.encodeToString(path.getBytes(), 1);
    }
}
