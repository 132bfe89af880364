package music.engine.module.common.core.audio;

import android.view.View;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.cfrmg.ejaae.CustomSeekBar;

/**
 * The minus and plus buttons beside a bar move it one step; the bar's listener applies it.
 */
public class BassStepListener implements View.OnClickListener {
    public final CustomSeekBar seekBar;

    public BassStepListener(CustomSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        boolean down = id == R.id.bass_decr || id == R.id.treble_decr || id == R.id.le_decr;
        seekBar.setProgress(seekBar.getProgress() + (down ? -1 : 1));
    }
}
