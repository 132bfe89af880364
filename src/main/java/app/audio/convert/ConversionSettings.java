package app.audio.convert;

import app.converter.AudioConverter;

/**
 * The converter as the converter screen sets it up: the bitrate range of the chosen format, and a
 * copy of the screen's settings for each task.
 */
public abstract class ConversionSettings extends AudioConverter {

    /** True while MP3 is chosen with one of its encoders, the only case with encoder choices. */
    public boolean isMP3EncoderInit() {
        return format == AudioFormat.MP3 && mp3EncoderLib != null;
    }

    public int getMinQuality() {
        return format.minQuality;
    }

    public int getMaxQuality() {
        return format.maxQuality;
    }

    public int getRecommendQuality() {
        return format.recommendQuality;
    }

    public void setQuality(int kbps) {
        quality = kbps;
    }

    public void clone(ConversionSettings other) {
        format = other.format;
        mp3EncoderLib = other.mp3EncoderLib;
        quality = other.quality;
        outputFolder = other.outputFolder;
        outputFilename = other.outputFilename;
        removeOriginal = other.removeOriginal;
    }
}
