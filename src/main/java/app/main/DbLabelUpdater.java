/*
 * When run, asks the equalizer screen to redraw one bar's label from the band's scaled value,
 * using a localized unit suffix and false as the last argument. The screen, bar, label and band
 * are fixed when the object is built, so one instance always refreshes the same bar.
 */
package app.main;

import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.main.audio.equalizer.bands.BandValue;
import app.audio.effects.ui.EqualizerActivity;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

public final class DbLabelUpdater implements Runnable {
    public final EqualizerActivity owner;
    public final CustomSeekBar seekBar;
    public final TextView label;
    public final BandValue band;
	@Override
    public final void run() {
		owner.updateBarLabel(seekBar, label, band.getScaledValue(), this.owner.getLocalizedString(R.string.pctn_eer), false);
	}

	public DbLabelUpdater(final EqualizerActivity owner,
				CustomSeekBar seekBar, TextView label, BandValue bandValue) {
        this.owner = owner;
		this.seekBar = seekBar;
		this.label = label;
		this.band = bandValue;
	}
}
