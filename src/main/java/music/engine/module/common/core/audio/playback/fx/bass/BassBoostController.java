package music.engine.module.common.core.audio.playback.fx.bass;

import app.audio.player.effects.AudioEffectsController;
import app.main.audio.equalizer.bands.BandValue;

/**
 * Bass (and, where the engine has it, treble) boost of a player's effects. Levels are 0..100, the
 * progress of their bars: getScaledValue is the bass level, getValue the treble level.
 */
public abstract class BassBoostController implements BandValue {
    /**
     * The effects that build the filter graph, for boosts that are part of one.
     */
    public AudioEffectsController effect;

    public abstract short getBassLevel();

    public abstract void setBassBoost(int level);

    public short getTrebleLevel() {
        return 0;
    }

    public void setTrebleLevel(int level) {
    }

    public boolean getStrengthSupported() {
        return true;
    }

    public int setEnabled(boolean enabled) {
        return 0;
    }

    public String getFilterString() {
        return "";
    }

    public void release() {
    }

    @Override
    public float getValue() {
        return getTrebleLevel();
    }

    @Override
    public float getScaledValue() {
        return getBassLevel();
    }
}
