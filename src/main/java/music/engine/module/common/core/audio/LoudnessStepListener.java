package music.engine.module.common.core.audio;

import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

public class LoudnessStepListener extends BassStepListener {
    public LoudnessStepListener(CustomSeekBar seekBar) {
        super(seekBar);
    }
}
