package music.engine.module.common.core.audio;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The ffmpeg bass bar (0..100), stored as "FFMPG_BASS"; the filter graph is rebuilt.
 */
public class BassSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity owner;
    public final TextView label;

    public BassSeekListener(EqualizerActivity owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    public void store(BassBoostController boost, int progress) {
        boost.setBassBoost(progress);
        owner.settings.bassBoost = progress;
        owner.settings.prefs.edit().putInt("FFMPG_BASS", progress).apply();
    }

    public void showLabel(SeekBar seekBar, BassBoostController boost) {
        owner.updateBarLabel(seekBar, label, boost.getScaledValue(), owner.getLocalizedString(R.string.pctn_eer), false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        BassBoostController boost = effects == null ? null : effects.getBassBoost(true);
        if (boost == null) return;
        store(boost, progress);
        effects.apply();
        showLabel(seekBar, boost);
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
