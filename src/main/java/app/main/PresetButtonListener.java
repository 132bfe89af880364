/*
 * Handles the equalizer preset buttons by choosing the action from the clicked view's id. Save and
 * edit both open the preset editor. Delete removes the preset and rebinds the whole equalizer
 * view, and reset puts the bands back and pushes the current preset into the sliders and labels
 * passed in.
 */
package app.main;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.equalizer.EqualizerController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.audio.effects.ui.EqualizerActivity;

public final class PresetButtonListener implements View.OnClickListener {
    public final EqualizerActivity owner;
    public final View rootView;
    public final SeekBar seekBars[];
    public final TextView labels[];
	@Override
    public final void onClick(final View view) {
		// The click does nothing while playback has no audio effects object, or while
		// getEqualizer(false) returns null.
		if (AppHolder.instance.playbackController.getAudioEffects() == null) return;
		final EqualizerController equalizer = AppHolder.instance.playbackController.getAudioEffects().getEqualizer(false);
		if (equalizer != null) {
			if (view.getId() == R.id.save_preset) {
				owner.showPresetEditor(equalizer, this.rootView);

			} else if (view.getId() == R.id.delete_preset) {
				equalizer.deletePreset();
				// After a delete the whole view is rebound, not just the sliders, so the preset
				// shown matches what the equalizer now holds.
				owner.bindEqualizer(this.rootView);

			} else if (view.getId() == R.id.edit_preset) {
				owner.showPresetEditor(equalizer, this.rootView);

			} else if (view.getId() == R.id.reset_preset) {
				equalizer.resetBands();
				// After the reset, the current preset's values are written into the same slider
				// and label arrays this listener was built with.
				owner.applyPresetToBands(equalizer.getCurrentPreset(), this.seekBars, this.labels);
			}
		}
	}

	public PresetButtonListener(final EqualizerActivity owner, View rootView,
				SeekBar seekBars[], TextView labels[]) {
        this.owner = owner;
		this.rootView = rootView;
		this.seekBars = seekBars;
		this.labels = labels;
	}
}
