package music.engine.module.common.core.audio;

import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

public class TrebleStepListener extends BassStepListener {
    public TrebleStepListener(CustomSeekBar seekBar) {
        super(seekBar);
    }
}
