package music.engine.module.common.core.audio;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import music.engine.module.common.core.audio.playback.fx.loudness.LoudnessEnhancer;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The loudness bar counts steps above the minimum gain. The gain is stored as "FFMPG_LE" for the
 * ffmpeg effects and "sys_le_gaine" for the system ones.
 */
public final class LoudnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity owner;
    public final TextView label;

    public LoudnessSeekListener(EqualizerActivity owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        LoudnessEnhancer enhancer = effects == null ? null : effects.getLoudnessEnhancer(true);
        if (enhancer == null) return;
        enhancer.setGain(enhancer.getMinGain() + progress * enhancer.getStepSize(), 2);
        float gain = enhancer.getTargetGain();
        if (effects.get_ID() == 0) {
            owner.settings.systemLoudness = gain;
            owner.settings.prefs.edit().putFloat("sys_le_gaine", gain).apply();
        } else {
            owner.settings.ffmpegLoudness = gain;
            owner.settings.prefs.edit().putFloat("FFMPG_LE", gain).apply();
        }
        effects.apply();
        owner.updateBarLabel(seekBar, label, gain, owner.getLocalizedString(R.string.db), true);
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
