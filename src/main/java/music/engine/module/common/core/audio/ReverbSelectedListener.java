package music.engine.module.common.core.audio;

import android.media.audiofx.PresetReverb;
import android.view.View;
import android.widget.AdapterView;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.player.effects.AudioEffectsController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The reverb spinner: the position is the PresetReverb preset, stored as "rbp".
 */
public final class ReverbSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EqualizerActivity owner;

    public ReverbSelectedListener(EqualizerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == owner.settings.reverbPreset) return;
        AudioEffectsController effects = AppHolder.instance.playbackController.getAudioEffects();
        PresetReverb reverb = effects == null ? null : effects.getReverb(true);
        if (reverb != null) reverb.setPreset((short) position);
        owner.settings.reverbPreset = position;
        owner.settings.prefs.edit().putInt("rbp", position).apply();
        EqualizerActivity.markChanged(owner, 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
