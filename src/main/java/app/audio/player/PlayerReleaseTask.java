/*
 * Releases the given MediaPlayer when run. It skips null and swallows any exception from release,
 * so a failed release does not reach the thread that runs the task.
 */
package app.audio.player;

import android.media.MediaPlayer;

public final class PlayerReleaseTask implements Runnable {
    public final MediaPlayer player;

    public PlayerReleaseTask(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        MediaPlayer player = this.player;
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
        }
    }
}
