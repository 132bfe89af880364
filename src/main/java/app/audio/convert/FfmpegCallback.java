package app.audio.convert;

/**
 * Progress of one ffmpeg run: percent of the input done (100 once at the end), and a message when
 * ffmpeg gives one.
 */
public interface FfmpegCallback {
    void onProgress(float percent, String message);
}
