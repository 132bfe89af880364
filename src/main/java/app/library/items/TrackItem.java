/*
 * Library group of type 0 that carries an album string and starts with count 1. isSame compares
 * titles, and setId prefixes the id text with the class name. Copies pass album to the constructor
 * because copyTo does not transfer it.
 */
package app.library.items;

public class TrackItem extends MediaItem implements Comparable {
    public String album;

    public TrackItem(long id, String title, String album) {
        super(id, title, null);
        this.album = album;
        this.count = 1;
        this.type = 0;
    }

    public boolean isSame(MediaItem mediaItem) {
        return this.title.equals(mediaItem.title);
    }

    public void setId(long id, String key) {
        super.setId(id, key);
        StringBuilder builder = new StringBuilder();
        builder.append(TrackItem.class.getSimpleName());
        builder.append(this.idText);
        this.idText = builder.toString();
    }

    public MediaItem copy() {
        TrackItem trackItem = new TrackItem(this.itemId, this.title, this.album);
        copyTo(trackItem);
        return trackItem;
    }

    public Object clone() throws CloneNotSupportedException {
        TrackItem trackItem = new TrackItem(this.itemId, this.title, this.album);
        copyTo(trackItem);
        return trackItem;
    }

    public int compareTo(Object obj) {
        // Orders items by numeric id; comparing against anything other than a TrackItem throws
        // ClassCastException.
        return Long.compare(this.itemId, ((TrackItem) obj).itemId);
    }
}
