package app.audio.convert;

/**
 * Output formats of the converter, in the order of the format spinner: file extension, ffmpeg
 * encoder and container, and the bitrate range in kbit/s (all 0 for the lossless formats, which
 * take no bitrate).
 */
public enum AudioFormat {
    MP3("mp3", "libmp3lame", "mp3", 32, 320, 192),
    M4A("m4a", "aac", "ipod", 32, 320, 192),
    AAC("aac", "aac", "adts", 32, 320, 192),
    OGG("ogg", "libvorbis", "ogg", 64, 320, 192),
    OPUS("opus", "libopus", "opus", 32, 256, 128),
    WMA("wma", "wmav2", "asf", 32, 192, 128),
    FLAC("flac", "flac", "flac", 0, 0, 0),
    WAV("wav", "pcm_s16le", "wav", 0, 0, 0);

    public final String extension;
    public final String codec;
    public final String container;
    public final int minQuality;
    public final int maxQuality;
    public final int recommendQuality;

    AudioFormat(String extension, String codec, String container, int min, int max, int recommend) {
        this.extension = extension;
        this.codec = codec;
        this.container = container;
        this.minQuality = min;
        this.maxQuality = max;
        this.recommendQuality = recommend;
    }

    /** The extensions in values() order, upper case. */
    public static String[] getExtensions() {
        AudioFormat[] formats = values();
        String[] extensions = new String[formats.length];
        for (int i = 0; i < formats.length; i++) extensions[i] = formats[i].extension.toUpperCase();
        return extensions;
    }
}
