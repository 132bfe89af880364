/*
 * Handles a MediaPlayer error by showing a long toast and setting the recorder's playbackState to
 * 3. It then refreshes the recorder's controls and resets its player.
 */
package app.recorder.editor;

import android.media.MediaPlayer;
import android.widget.Toast;

import ringtone.editor.RecorderActivity;
import app.storage.ToastWrapper;

public class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    public final RecorderActivity playbackScreen;
    
    public PlaybackErrorListener(RecorderActivity recorder) {
        playbackScreen = recorder;
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        String error = "Recorded sound is corrupted";

        
        ToastWrapper.makeCustomToast(playbackScreen, error, Toast.LENGTH_LONG).show();
        playbackScreen.playbackState = 3;
        playbackScreen.updateControls();

        playbackScreen.resetPlayer();
        // Returning true marks the error as handled, so the player does not also call its
        // completion listener.
        return true;
    }

}
