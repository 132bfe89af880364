package app.ads;

import android.media.MediaPlayer;

import app.SplashActivity;

/**
 * The splash's WMA probe: an error is handled (the probe's prepare throws and records no support).
 */
public class ErrorListener implements MediaPlayer.OnErrorListener {
    public final SplashActivity activity;

    public ErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return true;
    }
}
