package music.engine.module.common.core.audio.playback.fx.loudness;

/**
 * Loudness gain in dB, set in steps of stepSize above minGain (the bar's progress counts steps).
 */
public abstract class LoudnessEnhancer {
    public float targetGain;
    public float minGain = 0;
    public float stepSize = 0.5f;

    public float getTargetGain() {
        return targetGain;
    }

    public float getMinGain() {
        return minGain;
    }

    public float getStepSize() {
        return stepSize;
    }

    /**
     * The gain is rounded to the given number of decimals.
     */
    public void setGain(float gain, int decimals) {
        float scale = (float) Math.pow(10, decimals);
        targetGain = Math.round(gain * scale) / scale;
    }

    public String getFilterString() {
        return "";
    }

    public void release() {
    }
}
