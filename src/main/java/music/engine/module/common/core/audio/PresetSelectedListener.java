package music.engine.module.common.core.audio;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.effects.ui.EqualizerActivity;
import app.audio.equalizer.EqualizerController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The preset spinner: the picked preset is applied and the bars follow it. The system equalizer
 * stores the position as "eqp"; its custom slot brings back the stored custom bands.
 */
public final class PresetSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EqualizerActivity owner;
    public final View pageView;
    public final SeekBar[] bars;
    public final TextView[] labels;

    public PresetSelectedListener(EqualizerActivity owner, View pageView, SeekBar[] bars, TextView[] labels) {
        this.owner = owner;
        this.pageView = pageView;
        this.bars = bars;
        this.labels = labels;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EqualizerController equalizer = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
        if (equalizer == null) return;
        if (equalizer.getMode() == 2 && owner.settings.eqPreset != position) {
            owner.settings.eqPreset = position;
            owner.settings.prefs.edit().putInt("eqp", position).apply();
            if (position == equalizer.getCustomIndex()) equalizer.loadSavedPreset();
            EqualizerActivity.markChanged(owner, 1);
        }
        owner.applyPresetToBands(position, bars, labels);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
