package music.engine.module.common.core.audio;

import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.effects.ui.EqualizerActivity;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;

/**
 * The ffmpeg treble bar (0..100), stored as "FFMPG_TRBL".
 */
public class TrebleSeekListener extends BassSeekListener {
    public TrebleSeekListener(EqualizerActivity owner, TextView label) {
        super(owner, label);
    }

    @Override
    public void store(BassBoostController boost, int progress) {
        boost.setTrebleLevel(progress);
        owner.settings.trebleBoost = progress;
        owner.settings.prefs.edit().putInt("FFMPG_TRBL", progress).apply();
    }

    @Override
    public void showLabel(SeekBar seekBar, BassBoostController boost) {
        owner.updateBarLabel(seekBar, label, boost.getValue(), "%", false);
    }
}
