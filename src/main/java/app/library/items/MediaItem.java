/*
 * Base model for library entries, holding public fields for id, id text, title, path, type code,
 * item count and cached total duration. Both constructors route ids through setId, which
 * subclasses override to prefix the id text. The value -3 marks both an unset id and a duration
 * that is not yet computed. equals and hashCode depend on itemId alone, while isSame may be
 * redefined per subclass. getTotalDuration fills count and duration lazily from the music library.
 */
package app.library.items;

import java.io.Serializable;
import java.util.ArrayList;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.media.library.MusicLibrary;
import app.util.StringHelper;

public abstract class MediaItem implements Serializable {
    public int count;
    public long itemId;
    public String path;
    public String idText;
    public String title;
    public int trackNumber;
    public int type;
    public long totalDuration;

    /**
     * copy returns this instance here, so a subclass that does not override copy hands back itself
     * rather than a new object.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public MediaItem copy() {
        return this;
    }

    public String getIdString() {
        return this.idText;
    }

    public String getImagePath() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppHolder.instance.getFilesDir());
        builder.append("/images/");
        builder.append(getClass().getSimpleName());
        return builder.toString();
    }

    public String getImageName() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.title);
        builder.append("_");
        builder.append(this.itemId);
        builder.append("__img");
        return builder.toString().replaceAll(" ", "_");
    }

    public long getItemId() {
        return this.itemId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * setId runs before title and path are assigned and dispatches to subclass overrides. An id of
     * -3 with a null key leaves itemId at -3.
     */
    public MediaItem(long id, String title, String path) {
        this.type = -1;
        this.title = "<unknown>";
        setId(id, null);
        String resolvedTitle = "<unknown>";
        if (title != null) {
            resolvedTitle = title;
        }
        this.title = resolvedTitle;
        this.path = path;
        this.trackNumber = -1;
        // -3 tells getTotalDuration to recompute; -1 is the value it stores once a non-track entry
        // is found.
        this.totalDuration = -3;
        this.count = 0;
        isValid();
    }

    public boolean isSame(MediaItem mediaItem) {
        return mediaItem != null && this.itemId == mediaItem.itemId;
    }

    /**
     * For example, id 7 gives id text "7". Id -3 with key "abc" keeps "abc" as the text and uses
     * its hash code as the id. Id -3 with no key stores -3 for both.
     */
    public void setId(long id, String key) {
        if (id != -3) {
            this.itemId = id;
            this.idText = String.valueOf(id);
        } else if (key != null) {
            this.idText = key;
            this.itemId = (long) key.hashCode();
        } else {
            this.itemId = -3;
            this.idText = String.valueOf(-3);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        isValid();
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Only base fields are copied; subclass fields such as an album string must be set by the
     * caller.
     */
    public void copyTo(MediaItem mediaItem) {
        mediaItem.itemId = this.itemId;
        mediaItem.idText = this.idText;
        mediaItem.title = this.title;
        mediaItem.count = this.count;
        mediaItem.path = this.path;
        mediaItem.type = this.type;
        mediaItem.trackNumber = this.trackNumber;
        mediaItem.totalDuration = this.totalDuration;
    }

    public String toString() {
        StringBuilder newBuilder = StringHelper.newBuilder("  >>");
        newBuilder.append(getClass().getSimpleName());
        newBuilder.append(">>");
        newBuilder.append(this.itemId);
        newBuilder.append(":");
        StringHelper.appendSeparated(newBuilder, this.title, ":", " items ");
        newBuilder.append(this.count);
        return newBuilder.toString();
    }

    /**
     * Unlike the other constructor, this one keeps a null title as null and leaves count at its
     * default of 0.
     */
    public MediaItem(String key, String title, String path) {
        this.type = -1;
        this.title = "<unknown>";
        this.trackNumber = -1;
        this.totalDuration = -3;
        setId(-3, key);
        this.title = title;
        this.path = path;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        // Items of different subclasses with the same numeric id compare equal, which is
        // consistent with hashCode.
        return this.itemId == ((MediaItem) obj).itemId;
    }

    public int hashCode() {
        return Long.hashCode(this.itemId);
    }

    public long getTotalDuration() {

        // The first call counts the item's tracks and sums their durations. A track whose type is
        // not 3 stores -1 and returns at once, so later calls return -1 without querying again.
        // With no music library the value stays -3.
        if(totalDuration == -3){
            final MusicLibrary musicLibrary = AppHolder.instance.musicLibrary;
            if(musicLibrary != null){
                ArrayList<Track> aTracks = musicLibrary.queryTracks(this, null);
                count = aTracks.size();
                totalDuration = 0;
                for (Track aTrack : aTracks){
                    if(aTrack.type == 3){
                        totalDuration += aTrack.getTotalDuration();
                    }else{
                        totalDuration = -1;
                        return -1;
                    }
                }

            }
        }

        return totalDuration;
    }

    public String getIdText() {
        return this.idText;
    }
}
