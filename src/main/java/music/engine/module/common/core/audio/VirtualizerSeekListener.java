package music.engine.module.common.core.audio;

import android.media.audiofx.Virtualizer;
import android.widget.SeekBar;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Virtualizer strength: progress 0..100 is a strength of 0..1000, stored as "vrs".
 */
public final class VirtualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity owner;

    public VirtualizerSeekListener(EqualizerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        short strength = (short) (progress * 10);
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        Virtualizer virtualizer = effects == null ? null : effects.getVirtualizer(true);
        if (virtualizer != null) virtualizer.setStrength(strength);
        owner.settings.virtualizerStrength = strength;
        owner.settings.prefs.edit().putInt("vrs", strength).apply();
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
