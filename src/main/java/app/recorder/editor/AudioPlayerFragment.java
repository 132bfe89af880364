/*
 * Retained fragment that owns the editor's MediaPlayer and SoundFile, so both outlive activity
 * recreation. getPlayer builds the player on first use and starts asynchronous preparation. The
 * source is a content Uri built from sourceId under scoped storage, and filePath otherwise.
 * onPrepared raises the static isPrepared flag, and onDestroy releases the player and drops the
 * sound file.
 */
package app.recorder.editor;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.storage.AppUtils;

import java.io.IOException;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import ringtone.editor.audio.soundfile.SoundFile;

public class AudioPlayerFragment
        extends Fragment
        implements MediaPlayer.OnPreparedListener {

    /**
     * Read only when scoped storage is off; under scoped storage sourceId is used instead.
     */
    public String filePath;
    public long sourceId = 0;
    public Uri fileUri;
    public String fileName;
    /**
     * Static, so the flag is shared by every instance; in this class only onPrepared sets it.
     */
    public static boolean isPrepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its player and soundFile, across configuration changes instead
        // of rebuilding them.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Nulling player after release lets a later getPlayer call build a fresh one.
        soundFile = null;
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the player lazily. Preparation is asynchronous, so the returned player may not be
     * ready; check isPrepared. A source that can't be opened gives null.
     */
    public MediaPlayer getPlayer() {
        // Later calls return the same player, even while it is still preparing.
        if (player == null) {
            player = new MediaPlayer();
            // API 21+ uses AudioAttributes; older versions use the music stream type.
            if (Build.VERSION.SDK_INT > 20) {
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            try {
                if (AppUtils.isScopedStorage()) {
                    player.setDataSource(AppHolder.instance, AppUtils.audioUriFromId(sourceId));
                } else {
                    player.setDataSource(this.filePath);
                }
                // The listener is registered before prepareAsync so the prepared callback cannot
                // be missed.
                player.setOnPreparedListener(this);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Released and nulled so the caller sees null and the next call tries again.
                player.release();
                player = null;
            }
        }
        return player;
    }

    /**
     * Null until getPlayer first succeeds, and again after onDestroy or a failed open.
     */
    public MediaPlayer player;

    @Override
    public void onPrepared(MediaPlayer mp) {
        AudioPlayerFragment.isPrepared = true;
    }

    public SoundFile soundFile;
}
