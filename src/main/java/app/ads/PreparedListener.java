package app.ads;

import android.media.MediaPlayer;

import app.SplashActivity;

/**
 * The splash's WMA probe: preparing the sample is the whole test, so nothing follows it.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SplashActivity activity;

    public PreparedListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
    }
}
