package music.engine.module.common.core.audio;

import android.widget.TextView;

import com.tyukla.forel.okun.R;

import app.audio.effects.ui.EqualizerActivity;
import music.engine.module.common.core.audio.playback.fx.loudness.LoudnessEnhancer;
import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

/**
 * Shows the loudness gain in dB above the bar's thumb; posted once the bar is laid out.
 */
public final class LoudnessLabelUpdater implements Runnable {
    public final EqualizerActivity owner;
    public final CustomSeekBar seekBar;
    public final TextView label;
    public final LoudnessEnhancer enhancer;

    public LoudnessLabelUpdater(EqualizerActivity owner, CustomSeekBar seekBar, TextView label, LoudnessEnhancer enhancer) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.label = label;
        this.enhancer = enhancer;
    }

    @Override
    public void run() {
        owner.updateBarLabel(seekBar, label, enhancer.getTargetGain(), owner.getLocalizedString(R.string.db), true);
    }
}
