package app.media.library;

import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

import app.dialog.CustomDialog;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.BasePlaylistActivity;

/**
 * The details of one track: its file path, size, length, artist and album, one per line.
 */
public class FileDetailsDialog extends CustomDialog {
    public FileDetailsDialog(BasePlaylistActivity host, MediaItem item) {
        super(host);
        setTitle(item.title);
        StringBuilder text = new StringBuilder(String.valueOf(item.path));
        if (item.path != null) text.append('\n').append(Formatter.formatFileSize(host, new File(item.path).length()));
        if (item instanceof Track) {
            Track track = (Track) item;
            long seconds = track.duration / 1000;
            text.append('\n').append(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            text.append('\n').append(track.artist).append('\n').append(track.album);
        }
        setMessage(text.toString());
    }
}
