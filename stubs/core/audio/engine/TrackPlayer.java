package core.audio.engine;

import android.media.MediaPlayer;

import app.audio.player.CallbackMessageTask;
import app.audio.player.EmptyCheckCallbackTask;
import app.audio.player.MediaPlayerWrapper;
import app.audio.player.effects.AudioEffectsController;
import music.app.player.client.main.components.audio.ffmpeg.FfmpegAudioEffects;

/**
 * Stand-in for the ffmpeg player (player type 5), whose native decoder and filter graph no
 * registry serves. It plays through android.media.MediaPlayer; its effects are the ffmpeg ones
 * (FfmpegAudioEffects, whose filter graph goes to FilterGraph). Prepare results and completions
 * reach the service through the project's Listener tasks, as the native player's thread did.
 */
public class TrackPlayer extends MediaPlayerWrapper {
    public String threadName = "TrackPlayer";
    public StringBuilder sb = new StringBuilder();
    /**
     * The audio output, whose session the effects are bound to.
     */
    public MediaPlayer track;
    public final Listener listener = new Listener(this);

    public TrackPlayer() {
        super(5);
        track = mediaPlayer;
    }

    @Override
    public AudioEffectsController createEffects() {
        return new FfmpegAudioEffects(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        new CallbackMessageTask(listener, null).run();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback == null) return super.onError(mp, what, extra);
        new CallbackMessageTask(listener, "error " + what + "/" + extra).run();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        new EmptyCheckCallbackTask(listener, "").run();
    }

    public static class Listener {
        public final TrackPlayer player;

        public Listener(TrackPlayer player) {
            this.player = player;
        }
    }
}
