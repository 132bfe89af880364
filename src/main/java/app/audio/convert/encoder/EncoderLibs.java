package app.audio.convert.encoder;

/**
 * The MP3 encoders the converter offers, in the order of the encoder spinner.
 */
public final class EncoderLibs {
    public static final String[] NAMES = {"libmp3lame", "libshine"};
    public static final int defaultEncoder = 0;

    public static String getEncoderName(int index) {
        return NAMES[index];
    }
}
