/*
 * Radio group handler that stops current playback and then stores the player id for the checked
 * button. rb_playback_native gives 1, rb_playback_at gives 5 and any other button gives 2. The id
 * goes to prefs and to the shared AppSettings field; useMediaPlayer and the playback config are
 * left untouched.
 */
package app.background;

import android.widget.RadioGroup;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.theme.settings.SettingsActivity;

public final class PlaybackModeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * One stateless instance can serve every radio group it is set on.
     */
    public static final PlaybackModeListener INSTANCE = new PlaybackModeListener();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean restartPending = SettingsActivity.restartPending;
        AppHolder.instance.playbackController.stop();
        int mediaPlayerId;
        switch (checkedId) {
            case R.id.rb_playback_native:
                mediaPlayerId = 1;
                break;
            case R.id.rb_playback_at:
                mediaPlayerId = 5;
                break;
            default:
                mediaPlayerId = 2;
                break;
        }
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.prefs.edit().putInt("U_MP_ID", mediaPlayerId).apply();
        appSettings.mediaPlayerId = mediaPlayerId;
    }
}
