package app.ads.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * Reads the tags of one audio file: queryStatus opens it, then the getters answer from it ("" for
 * a tag the file lacks). The variants differ in how they open the file.
 */
public abstract class MediaIndexer {
    public String title = "";
    public String album = "";
    public String artist = "";
    public byte[] picture;

    public abstract void open(MediaMetadataRetriever retriever, String path) throws Exception;

    public void queryStatus(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open(retriever, path);
            title = text(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            album = text(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            artist = text(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            picture = retriever.getEmbeddedPicture();
        } finally {
            retriever.release();
        }
    }

    static String text(String value) {
        return value == null ? "" : value.trim();
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    /** The platform's tag reader has no lyrics field. */
    public String getLyrics() {
        return "";
    }

    /** The embedded cover, null when the file has none. */
    public Bitmap loadArtwork(String title) {
        return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
    }
}
