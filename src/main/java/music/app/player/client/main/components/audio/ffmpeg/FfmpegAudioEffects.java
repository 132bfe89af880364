/*
 * Turns the active audio effects into one ffmpeg-style filter chain and hands it to FilterGraph.
 * The equalizer, loudness and bass/treble objects are inherited fields, and the init methods here
 * build them with this class as owner; the stereo balance is kept in this class. apply() rebuilds
 * the whole chain each time, in the fixed order equalizer, loudness, balance, bass/treble, and
 * passes null when the chain is empty.
 */
package music.app.player.client.main.components.audio.ffmpeg;

import app.audio.player.PlaybackControls;
import app.audio.player.effects.AudioEffectsController;
import lib.media.player.app.core.playback.session.effects.bass.BassTrebleBoost;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;
import music.engine.module.common.core.audio.playback.fx.loudness.LoudnessEnhancer;
import lib.media.player.app.core.playback.session.effects.loudness.LoudnessEnhancerEffect;
import app.audio.equalizer.ConfigurableEqualizer;
import app.audio.equalizer.EqualizerController;
import app.background.AppSettings;
import core.audio.engine.FilterGraph;

public class FfmpegAudioEffects extends AudioEffectsController {
	public static int ID = 1;

	private final String LOG_TAG = getClass().getSimpleName();

	/**
	 * Per-channel gains for the balance; only when both are exactly 1 is the pan filter left out,
	 * so the default adds nothing to the chain.
	 */
	private float leftVolume = 1, rightVolume = 1;

	public FfmpegAudioEffects(PlaybackControls playbackControls) {
		super(ID, playbackControls);
	}
	
	// Builds the comma-separated filter graph from the active effects
	private String getSettings() {
		String settings = "";

		if (equalizer != null) {
			settings = settings + equalizer.getFilterString();
		}
		
		if (loudnessEnhancer != null) {
			// A comma is added only when something already precedes it, so the chain never starts
			// with a separator whichever effects are absent.
			if (!settings.isEmpty()) {
				settings += ",";
			}
			
			settings += loudnessEnhancer.getFilterString();
		}
		
		if (leftVolume != 1 || rightVolume != 1) {
			if (!settings.isEmpty()) {
				settings += ",";
			}
			
			// Example: left 0.5 and right 1 give pan=stereo|c1=1.0*c1|c0=0.5*c0, so each output
			// channel is its own input scaled by its gain.
			settings += "pan=stereo|c1=" + rightVolume + "*c1|c0=" + leftVolume + "*c0";
		}

        if (bassAndTrebleBoost != null) {
            if (!settings.isEmpty()) {
                settings += ",";
            }

            settings += bassAndTrebleBoost.getFilterString();
        }
		
		return settings;
	}

	@Override
	public void apply() {
		String settings = getSettings();

		// An empty chain is not pushed; the graph is given null instead.
		if (!settings.isEmpty()) {
			updateFilterGraph(settings);
		} else {
			disableFilterGraph();
		}
	}

	@Override
	public String getSettingsStringForDebug() {
		return getSettings();
	}

    @Override
    public BassBoostController initBassAndTrebleBoost(int trackId) {
        BassTrebleBoost boost = new BassTrebleBoost(this);
        boost.setBassBoost(prefrences.bassBoost);

        // Treble is scaled to a fifth of the stored value, e.g. 50 becomes 50 * 20 / 100 = 10.
        boost.strength = prefrences.trebleBoost * 20 / 100;

        boost.effect.apply();

        return boost;
    }

	@Override
	public boolean isBassBoostAvailable() {
		return true;
	}

	@Override
	public EqualizerController initEqualizer(int trackId) {
		return new ConfigurableEqualizer(this);
	}

	@Override
	public boolean isEqualizerAvailable() {
		return true;
	}

	@Override
	public void setAudioBalance(float leftVolume, float rightVolume) {
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
		
		// Rebuilds and pushes the whole chain so the new balance takes effect at once.
		apply();
	}

	@Override
	public LoudnessEnhancer initLoudnessEnhancer(int trackId) {
		LoudnessEnhancerEffect effect = new LoudnessEnhancerEffect(this);
		effect.setGain(AppSettings.getInstance().ffmpegLoudness, 2);
		
		return effect;
	}

	@Override
	public boolean isLoudnessAvailable() {
		return true;
	}

	@Override
	public void setPresetForAudioOutputType(int preset, String outputType) {
		// Does nothing until an equalizer exists.
		if (equalizer != null) {
			equalizer.selectPresetSlot(preset, outputType);
		}
	}

	private void updateFilterGraph(String filterGraph) { FilterGraph.update(filterGraph); }
	private void disableFilterGraph() { FilterGraph.update(null); }
}
