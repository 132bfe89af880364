/*
 * Reacts to the end of playback by setting the shared recorder's playbackState to 4, unless it is
 * already 3, and then has the recorder refresh its controls.
 */
package app.recorder.editor;

import android.media.MediaPlayer;

import ringtone.editor.RecorderActivity;

public class PlaybackCompletionListener implements
        MediaPlayer.OnCompletionListener {

    public final RecorderActivity playbackScreen;

    public PlaybackCompletionListener(RecorderActivity recorder) {
        playbackScreen = recorder;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        playbackScreen.playbackState =
        		playbackScreen.playbackState == 3 ?
        				3 : 4;
        playbackScreen.updateControls();
    }

}
