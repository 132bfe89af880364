package lib.media.player.app.core.playback.session.effects.bass;

import app.audio.player.effects.AudioEffectsController;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;

/**
 * The ffmpeg bass and treble filters. Levels 0..100 become gains of 0..20 dB; strength holds the
 * treble gain in dB.
 */
public class BassTrebleBoost extends BassBoostController {
    public int bassLevel;
    public int strength;

    public BassTrebleBoost(AudioEffectsController effect) {
        this.effect = effect;
    }

    @Override
    public void setBassBoost(int level) {
        bassLevel = level;
    }

    @Override
    public short getBassLevel() {
        return (short) bassLevel;
    }

    @Override
    public short getTrebleLevel() {
        return (short) (strength * 100 / 20);
    }

    @Override
    public void setTrebleLevel(int level) {
        strength = level * 20 / 100;
    }

    @Override
    public String getFilterString() {
        return "bass=g=" + bassLevel * 20 / 100 + ",treble=g=" + strength;
    }
}
