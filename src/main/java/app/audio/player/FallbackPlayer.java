package app.audio.player;

/**
 * Player type 2. It was built on ExoPlayer, which no registry serves; it plays through
 * android.media.MediaPlayer like type 1, with the left/right balance applied as channel volumes.
 */
public class FallbackPlayer extends MediaPlayerWrapper {
    public FallbackPlayer() {
        super(2);
    }
}
