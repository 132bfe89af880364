package lib.media.player.app.core.playback.session.effects.loudness;

import app.audio.player.effects.AudioEffectsController;
import music.engine.module.common.core.audio.playback.fx.loudness.LoudnessEnhancer;

/**
 * The ffmpeg loudness filter: a volume gain in dB ("volume=3.5dB").
 */
public class LoudnessEnhancerEffect extends LoudnessEnhancer {
    public final AudioEffectsController effect;

    public LoudnessEnhancerEffect(AudioEffectsController effect) {
        this.effect = effect;
    }

    @Override
    public String getFilterString() {
        return "volume=" + targetGain + "dB";
    }
}
