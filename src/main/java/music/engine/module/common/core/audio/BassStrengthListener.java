package music.engine.module.common.core.audio;

import android.widget.SeekBar;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The system bass boost strength (0..100), stored as "bbs".
 */
public final class BassStrengthListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity owner;

    public BassStrengthListener(EqualizerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        BassBoostController boost = effects == null ? null : effects.getBassBoost(true);
        if (boost != null) boost.setBassBoost(progress);
        owner.settings.bassStrength = (short) progress;
        owner.settings.prefs.edit().putInt("bbs", progress).apply();
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
