package app.audio.player.effects;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import java.util.UUID;

import app.audio.equalizer.EqualizerController;
import app.audio.equalizer.PlatformEqualizer;
import app.audio.player.PlaybackControls;
import app.background.AppSettings;
import music.engine.module.common.core.audio.playback.fx.bass.BassBoostController;
import music.engine.module.common.core.audio.playback.fx.loudness.LoudnessEnhancer;

/**
 * The effects of one player's audio session. This base class drives the platform effects
 * (android.media.audiofx) on the session; FfmpegAudioEffects (id 1) replaces them with filter
 * strings. Each effect is made on first request with create set, from the stored settings.
 */
public class AudioEffectsController {
    public final int _ID;
    public final PlaybackControls controls;
    public AppSettings prefrences = AppSettings.getInstance();
    public int sessionId;

    public EqualizerController equalizer;
    public BassBoostController bassAndTrebleBoost;
    public LoudnessEnhancer loudnessEnhancer;
    public Virtualizer virtualizer;
    public PresetReverb reverb;

    public AudioEffectsController(int id, PlaybackControls controls) {
        this._ID = id;
        this.controls = controls;
    }

    public int get_ID() {
        return _ID;
    }

    /**
     * Binds the effects to a new audio session: the old ones are released, and those that the
     * settings turn on are made again, with the stored balance.
     */
    public void init(int session) {
        release();
        sessionId = session;
        AppSettings s = prefrences;
        if (s.eqEnabled) getEqualizer(true);
        if (s.bassBoostEnabled || (_ID != 0 && (s.bassBoost != 0 || s.trebleBoost != 0))) getBassBoost(true);
        if ((_ID == 0 ? s.systemLoudness : s.ffmpegLoudness) != 0) getLoudnessEnhancer(true);
        if (s.virtualizerStrength != 0) getVirtualizer(true);
        if (s.reverbPreset != 0) getReverb(true);
        float balance = s.audioBalance;
        setAudioBalance(balance > 0 ? 1 - balance : 1, balance < 0 ? 1 + balance : 1);
        apply();
    }

    public void release() {
        releaseEqualizer();
        releaseBassBoost();
        releaseLoudnessEnhancer();
        releaseVirtualizer();
        releaseReverb();
    }

    /**
     * Platform effects act on the session directly, so there is nothing to rebuild.
     */
    public void apply() {
    }

    public String getSettingsStringForDebug() {
        return "";
    }

    public void setPresetForAudioOutputType(int preset, String outputType) {
        if (equalizer != null) equalizer.selectPresetSlot(preset, outputType);
    }

    public void setAudioBalance(float leftVolume, float rightVolume) {
        if (controls != null) controls.setVolume(leftVolume, rightVolume);
    }

    public EqualizerController getEqualizer(boolean create) {
        if (equalizer == null && create && isEqualizerAvailable()) equalizer = initEqualizer(sessionId);
        return equalizer;
    }

    public BassBoostController getBassBoost(boolean create) {
        if (bassAndTrebleBoost == null && create && isBassBoostAvailable()) bassAndTrebleBoost = initBassAndTrebleBoost(sessionId);
        return bassAndTrebleBoost;
    }

    public LoudnessEnhancer getLoudnessEnhancer(boolean create) {
        if (loudnessEnhancer == null && create && isLoudnessAvailable()) loudnessEnhancer = initLoudnessEnhancer(sessionId);
        return loudnessEnhancer;
    }

    public Virtualizer getVirtualizer(boolean create) {
        if (virtualizer == null && create && isVirtualizerAvailable()) {
            try {
                virtualizer = new Virtualizer(0, sessionId);
                if (virtualizer.getStrengthSupported()) virtualizer.setStrength(prefrences.virtualizerStrength);
                virtualizer.setEnabled(true);
            } catch (Exception e) {
                virtualizer = null;
            }
        }
        return virtualizer;
    }

    public PresetReverb getReverb(boolean create) {
        if (reverb == null && create && isReverbAvailable()) {
            try {
                reverb = new PresetReverb(0, sessionId);
                reverb.setPreset((short) prefrences.reverbPreset);
                reverb.setEnabled(true);
            } catch (Exception e) {
                reverb = null;
            }
        }
        return reverb;
    }

    public EqualizerController initEqualizer(int session) {
        try {
            PlatformEqualizer eq = new PlatformEqualizer(0, session);
            eq.loadSavedPreset();
            eq.setEnabled(true);
            return eq;
        } catch (Exception e) {
            return null;
        }
    }

    public BassBoostController initBassAndTrebleBoost(int session) {
        try {
            return new SystemBassBoost(session, prefrences);
        } catch (Exception e) {
            return null;
        }
    }

    public LoudnessEnhancer initLoudnessEnhancer(int session) {
        try {
            SystemLoudness effect = new SystemLoudness(session);
            effect.setGain(prefrences.systemLoudness, 2);
            return effect;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the device offers the platform effect of the given type.
     */
    public static boolean hasEffect(UUID type) {
        for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects())
            if (type.equals(descriptor.type)) return true;
        return false;
    }

    public boolean isEqualizerAvailable() {
        return hasEffect(AudioEffect.EFFECT_TYPE_EQUALIZER);
    }

    public boolean isBassBoostAvailable() {
        return hasEffect(AudioEffect.EFFECT_TYPE_BASS_BOOST);
    }

    public boolean isLoudnessAvailable() {
        return hasEffect(AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER);
    }

    public boolean isVirtualizerAvailable() {
        return hasEffect(AudioEffect.EFFECT_TYPE_VIRTUALIZER);
    }

    public boolean isReverbAvailable() {
        return hasEffect(AudioEffect.EFFECT_TYPE_PRESET_REVERB);
    }

    public void releaseEqualizer() {
        if (equalizer != null) equalizer.release();
        equalizer = null;
    }

    public void releaseBassBoost() {
        if (bassAndTrebleBoost != null) bassAndTrebleBoost.release();
        bassAndTrebleBoost = null;
    }

    public void releaseLoudnessEnhancer() {
        if (loudnessEnhancer != null) loudnessEnhancer.release();
        loudnessEnhancer = null;
    }

    public void releaseVirtualizer() {
        if (virtualizer != null) virtualizer.release();
        virtualizer = null;
    }

    public void releaseReverb() {
        if (reverb != null) reverb.release();
        reverb = null;
    }

    /**
     * android.media.audiofx.BassBoost: strength 0..1000 shown as 0..100; no treble.
     */
    public static class SystemBassBoost extends BassBoostController {
        public final BassBoost effect;

        public SystemBassBoost(int session, AppSettings settings) {
            effect = new BassBoost(0, session);
            if (effect.getStrengthSupported()) effect.setStrength((short) (settings.bassStrength * 10));
            effect.setEnabled(settings.bassBoostEnabled);
        }

        @Override
        public short getBassLevel() {
            return (short) (effect.getRoundedStrength() / 10);
        }

        @Override
        public void setBassBoost(int level) {
            if (effect.getStrengthSupported()) effect.setStrength((short) (level * 10));
        }

        @Override
        public boolean getStrengthSupported() {
            return effect.getStrengthSupported();
        }

        @Override
        public int setEnabled(boolean enabled) {
            return effect.setEnabled(enabled);
        }

        @Override
        public void release() {
            effect.release();
        }
    }

    /**
     * android.media.audiofx.LoudnessEnhancer: the gain is kept in dB and set in millibels.
     */
    public static class SystemLoudness extends LoudnessEnhancer {
        public final android.media.audiofx.LoudnessEnhancer effect;

        public SystemLoudness(int session) {
            effect = new android.media.audiofx.LoudnessEnhancer(session);
        }

        @Override
        public void setGain(float gain, int decimals) {
            super.setGain(gain, decimals);
            effect.setTargetGain((int) (targetGain * 100));
            effect.setEnabled(targetGain != 0);
        }

        @Override
        public void release() {
            effect.release();
        }
    }
}
