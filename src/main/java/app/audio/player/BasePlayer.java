package app.audio.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.FileDescriptor;

import app.ads.ServiceCallback;
import app.audio.player.effects.AudioEffectsController;

/**
 * Base player abstraction implemented by the concrete players.
 */
public abstract class BasePlayer implements PlaybackControls {

    /**
     * Not set in this class; getAudioEffects returns null until a subclass assigns it.
     */
    public AudioEffectsController audioEffects;
    public int _ID;
    /**
     * Null until initialize runs, so users of this field check it before calling.
     */
    public ServiceCallback serviceCallback;

    /**
     * The ID is kept unchanged and returned by getId.
     */
    public BasePlayer(int playerId) {
        this._ID = playerId;
        getClass().getSimpleName();
    }

    /**
     * Reset the player to idle state.
     */
    public abstract void reset();

    /**
     * Release all player resources.
     */
    public abstract void release();

    /**
     * Configure the media source by URI.
     *
     * @param context application context
     * @param uri     media URI
     * @throws Exception if the source cannot be set
     */
    public abstract void setDataSource(Context context, Uri uri) throws Exception;

    /**
     * Configure the media source by path.
     *
     * @param path media path
     * @throws Exception if the source cannot be set
     */
    public abstract void setDataSource(String path) throws Exception;

    /**
     * Configure the media source from a {@link FileDescriptor}.
     *
     * @param fd open file descriptor
     * @throws Exception if the source cannot be set
     */
    public abstract void setDataSource(FileDescriptor fd) throws Exception;

    /**
     * Prepare the player for playback.
     *
     * @param path media path or URL
     * @param callback completion callback
     */
    public abstract void prepare(String path, Handler.Callback callback);

    /**
     * Whether playback is currently in progress.
     *
     * @return true if playing
     */
    public abstract boolean isPlaying() throws Exception;

    /**
     * Starts playback.
     *
     * @throws Exception on playback error
     */
    public abstract void start() throws Exception;

    /**
     * Pauses playback.
     *
     * @throws Exception on playback error
     */
    public abstract void pause() throws Exception;

    /**
     * Stops playback.
     *
     * @throws Exception on playback error
     */
    public abstract void stop() throws Exception;

    /**
     * Seek to the given position.
     *
     * @param position target position
     */
    public abstract void seekTo(int position);

    /**
     * Returns the current playback position.
     */
    public abstract int getCurrentPosition();

    /**
     * Returns the total duration.
     */
    public abstract int getDuration();

    /**
     * Returns the buffering percentage.
     */
    public abstract int getBufferPercent();

    /**
     * Hook for subclasses that need additional initialisation.
     */
    public abstract void additionalInit();

    /**
     * Returns the audio session ID.
     */
    public abstract int getAudioSessionId();

    /**
     * Whether the player has been initialised.
     */
    public abstract boolean isInitialized();

    /**
     * Attach the service callback for event notification.
     */
    public void initialize(ServiceCallback serviceCallback) {
        // PlayerHolder calls this right after constructing each player, before anything else uses
        // it.
        this.serviceCallback = serviceCallback;
    }

    /**
     * Returns this player's ID.
     */
    public int getId() {
        // The constructor's ID; PlayerHolder reports -1 instead when it holds no player.
        return this._ID;
    }

    /**
     * Returns the audio effects controller bound to this player.
     */
    public AudioEffectsController getAudioEffects() {
        // May be null; BluetoothRouteManager fetches it only after isPlayerReady returns true.
        return this.audioEffects;
    }
}
