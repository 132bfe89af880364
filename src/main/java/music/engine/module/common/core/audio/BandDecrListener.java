package music.engine.module.common.core.audio;

import android.view.View;
import android.widget.SeekBar;

/**
 * The minus button under a band: its tag is the band index (a Short); the band's bar moves one
 * step down, and the bar's listener applies it.
 */
public class BandDecrListener implements View.OnClickListener {
    public final SeekBar[] bars;

    public BandDecrListener(SeekBar[] bars) {
        this.bars = bars;
    }

    public int step() {
        return -1;
    }

    @Override
    public void onClick(View view) {
        SeekBar bar = bars[(Short) view.getTag()];
        if (bar != null) bar.setProgress(bar.getProgress() + step());
    }
}
