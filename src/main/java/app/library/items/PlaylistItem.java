/*
 * Library group of type 2 with no path. isSame matches other items by title, and setId prefixes
 * the id text with the class name, including during construction. copy and clone build a new
 * instance and then overwrite its fields with copyTo.
 */
package app.library.items;

public class PlaylistItem extends MediaItem {
    public boolean isSame(MediaItem mediaItem) {
        return this.title.equals(mediaItem.title);
    }

    public PlaylistItem(long id, String title) {
        super(id, title, null);
        this.type = 2;
    }

    public void setId(long id, String key) {
        super.setId(id, key);
        StringBuilder builder = new StringBuilder();
        builder.append(PlaylistItem.class.getSimpleName());
        builder.append(this.idText);
        this.idText = builder.toString();
    }

    public MediaItem copy() {
        PlaylistItem playlistItem = new PlaylistItem(this.itemId, this.title);
        copyTo(playlistItem);
        return playlistItem;
    }

    public Object clone() throws CloneNotSupportedException {
        PlaylistItem playlistItem = new PlaylistItem(this.itemId, this.title);
        copyTo(playlistItem);
        return playlistItem;
    }
}
