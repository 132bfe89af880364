/*
 * Starts the player once it reports that it is prepared, then sets the recorder's playbackState to
 * 2 and refreshes its controls.
 */
package app.recorder.editor;

import android.media.MediaPlayer;

import ringtone.editor.RecorderActivity;

public class PlaybackStartListener implements MediaPlayer.OnPreparedListener {

    public final RecorderActivity playbackScreen;

    public PlaybackStartListener(RecorderActivity recorder) {
        playbackScreen = recorder;
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
    	
    	mp.start();
    	 
    	playbackScreen.playbackState = 2;
    	playbackScreen.updateControls();

    }
    
}
