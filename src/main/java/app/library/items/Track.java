package app.library.items;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

import app.storage.AppUtils;

/**
 * A song of the library (type 3): its tags, where it is played from and its place in the queue.
 */
public class Track extends MediaItem {
    public String album;
    public long albumId;
    public String artist;
    public long artistId;
    public String displayName;
    public long duration;
    public String lyrics;
    public Bitmap thumbnail;
    /** Artwork of the track being played; kept out of the serialized track. */
    public transient Reference<Bitmap> artwork;
    /** Position taken out of the play queue, -1 when none. */
    public int queueIndex = -1;
    /** 1 a file of the device, 0 an online track, 2 an online track with a downloaded copy. */
    public int sourceType = 1;

    public Track(long id, String title, String path) {
        super(id, title, path);
        this.type = 3;
        this.album = "<unknown>";
        this.artist = "<unknown>";
        this.albumId = -1;
        this.artistId = -1;
    }

    /** A track's total duration is its own duration. */
    @Override
    public long getTotalDuration() {
        return this.duration;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    /** What the player opens: the path of a local file, null while a remote source is unresolved. */
    public String getStreamUrl() {
        return this.path;
    }

    /** How the download tables name the file: its media uri under scoped storage, else its path. */
    public String getUri() {
        return AppUtils.isScopedStorage() ? AppUtils.audioUriFromId(this.itemId).toString() : this.path;
    }

    @Override
    public MediaItem copy() {
        Track track = new Track(this.itemId, this.title, this.path);
        copyTrack(track);
        return track;
    }

    public void copyTrack(Track track) {
        copyTo(track);
        track.album = this.album;
        track.albumId = this.albumId;
        track.artist = this.artist;
        track.artistId = this.artistId;
        track.displayName = this.displayName;
        track.duration = this.duration;
        track.lyrics = this.lyrics;
        track.sourceType = this.sourceType;
    }
}
