// Stand-in for the web lyrics service that the app's lyrics lookup asks (it can't be had here).
package core.lyrics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.library.items.Track;

/**
 * Finds a track's lyrics the way a local library keeps them: the lyrics the track already carries,
 * else a ".lrc" or ".txt" file beside the audio file with the same base name. cancelled stops a
 * lookup in progress.
 */
public class LyricsManager {
    public static final LyricsManager instance = new LyricsManager();
    public volatile boolean cancelled;

    /** The lyrics text, or null when there are none. */
    public String find(Track track) {
        if (track.lyrics != null && !track.lyrics.isEmpty()) return track.lyrics;
        if (track.path == null) return null;
        int dot = track.path.lastIndexOf('.');
        String base = dot > track.path.lastIndexOf('/') ? track.path.substring(0, dot) : track.path;
        for (String ending : new String[]{".lrc", ".txt"}) {
            File file = new File(base + ending);
            try {
                if (file.isFile()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
