/*
 * When run, asks the equalizer screen to redraw one bar's label from the band's raw value with a
 * "%" suffix and false as the last argument. The screen, bar, label and band are fixed at
 * construction, so each instance serves one bar.
 */
package app.main;

import android.widget.TextView;

import app.main.audio.equalizer.bands.BandValue;
import app.audio.effects.ui.EqualizerActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

public final class PercentLabelUpdater implements Runnable {
    public final EqualizerActivity owner;
    public final CustomSeekBar seekBar;
    public final TextView label;
    public final BandValue band;
	@Override
    public final void run() {
		owner.updateBarLabel(seekBar, label, band.getValue(), "%", false);
	}

	public PercentLabelUpdater(final EqualizerActivity owner,
				CustomSeekBar seekBar, TextView label, BandValue bandValue) {
        this.owner = owner;
		this.seekBar = seekBar;
		this.label = label;
		this.band = bandValue;
	}
}
