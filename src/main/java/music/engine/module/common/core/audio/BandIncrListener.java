package music.engine.module.common.core.audio;

import android.widget.SeekBar;

/**
 * The plus button over a band: one step up.
 */
public class BandIncrListener extends BandDecrListener {
    public BandIncrListener(SeekBar[] bars) {
        super(bars);
    }

    @Override
    public int step() {
        return 1;
    }
}
