package app.main.audio.equalizer.bands;

/**
 * A control value shown beside a bar: getValue as it is, getScaledValue in the unit of its label.
 */
public interface BandValue {
    float getValue();

    float getScaledValue();
}
