/*
 * Copies each buffering percentage that the MediaPlayer reports, 0 to 100, into the wrapper's
 * bufferPercent field and keeps only the latest value.
 */
package app.audio.player;

import android.media.MediaPlayer;

// Stores the buffering percentage reported by the MediaPlayer
public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final MediaPlayerWrapper target;

    public BufferingListener(MediaPlayerWrapper target) {
        this.target = target;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        target.bufferPercent = percent;
    }
}
