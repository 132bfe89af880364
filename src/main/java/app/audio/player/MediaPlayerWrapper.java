package app.audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.FileDescriptor;

import app.audio.player.effects.AudioEffectsController;

/**
 * Player type 1: android.media.MediaPlayer with the platform effects on its audio session. The
 * prepare callback gets a Message whose obj is {name, text}; arg1 65477 marks an error. A
 * completion goes to the service as an empty result.
 */
public class MediaPlayerWrapper extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer;
    public int bufferPercent;
    public Handler.Callback callback;
    public float speed = 1;

    public MediaPlayerWrapper() {
        this(1);
    }

    public MediaPlayerWrapper(int playerId) {
        super(playerId);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
        audioEffects = createEffects();
    }

    public AudioEffectsController createEffects() {
        return new AudioEffectsController(0, this);
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        bufferPercent = 0;
    }

    @Override
    public void release() {
        audioEffects.release();
        new Thread(new PlayerReleaseTask(mediaPlayer)).start();
        mediaPlayer = null;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws Exception {
        reset();
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws Exception {
        reset();
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws Exception {
        reset();
        mediaPlayer.setDataSource(fd);
    }

    @Override
    public void prepare(String path, Handler.Callback callback) {
        this.callback = callback;
        mediaPlayer.prepareAsync();
    }

    public void deliver(String error) {
        Handler.Callback target = callback;
        callback = null;
        if (target == null) return;
        Message message = new Message();
        message.obj = new Object[]{getClass().getSimpleName(), error == null ? "empty" : error};
        if (error != null) message.arg1 = 65477;
        target.handleMessage(message);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        audioEffects.init(mp.getAudioSessionId());
        deliver(null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (callback != null) deliver("MediaPlayer error " + what + "/" + extra);
        else if (serviceCallback != null) serviceCallback.finishPlayback();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (serviceCallback != null) serviceCallback.onEmptyResult();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        mediaPlayer.start();
        if (speed != 1) setAudioPlaybackSpeed(speed);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public void additionalInit() {
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public boolean isInitialized() {
        return mediaPlayer != null;
    }

    /**
     * The speed needs API 23; it is applied while playing and kept for the next start.
     */
    @Override
    public void setAudioPlaybackSpeed(float speed) {
        this.speed = speed;
        if (Build.VERSION.SDK_INT >= 23 && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }
}
