package app.converter;

import java.io.File;

import android.net.Uri;

import app.audio.convert.AudioFormat;
import app.audio.convert.FfmpegCallback;
import app.audio.convert.encoder.EncoderLibs;
import app.library.items.BaseView;
import app.media.library.PathUtils;

/**
 * One conversion: output format, MP3 encoder, bitrate, output folder and name, and whether the
 * input is deleted afterwards; ffmpeg does the encoding. The subclasses decide where the output
 * goes (a file in the output folder, or a MediaStore entry).
 */
public abstract class AudioConverter {

    /** resultCode 1 with the output's size and path (or content uri); 0 or less on failure, with a message. */
    public static class Result {
        public int resultCode;
        public long size;
        public String outputPath;
        public String message;
    }

    public AudioFormat format = AudioFormat.values()[0];
    public String mp3EncoderLib = EncoderLibs.getEncoderName(EncoderLibs.defaultEncoder);
    /** Bitrate in kbit/s; -1 takes the format's recommended one. */
    public int quality = -1;
    public String outputFolder;
    /** Null: the input's base name. */
    public String outputFilename;
    public boolean removeOriginal;
    public BaseView track;
    public final FFmpegBridge ffmpeg = new FFmpegBridge();

    public void setFFmpegCallback(FfmpegCallback callback) {
        ffmpeg.setFFmpegCallback(callback);
    }

    public void setFormat(AudioFormat format) {
        this.format = format;
        quality = -1;
    }

    public void setMP3EncoderLib(String encoderLib) {
        this.mp3EncoderLib = encoderLib;
    }

    public void setOutputFolder(String folder) {
        this.outputFolder = folder;
    }

    public void setOutputFilename(String name) {
        this.outputFilename = name;
    }

    public void removeOriginalFileAfterConversion(boolean remove) {
        this.removeOriginal = remove;
    }

    /** The track the output belongs to: its title becomes the output's title tag. */
    public void setTrack(BaseView track) {
        this.track = track;
    }

    public void stop() {
        ffmpeg.stop();
    }

    public Result convert(File input) {
        return convert(input, PathUtils.getBaseName(input.getName(), "."));
    }

    public abstract Result convert(Uri input);

    /** Where the encoder writes the output named name + "." + the format's extension. */
    public abstract File outputFile(String fileName);

    /** Makes the written file the result: the path or content uri the result hands back. */
    public abstract String publish(File written, String fileName);

    public abstract void deleteOriginal(File input);

    /** Encodes input; defaultName is used when no output name was set, an empty set name is refused. */
    public Result convert(File input, String defaultName) {
        Result result = new Result();
        String name = outputFilename != null ? outputFilename.trim() : defaultName;
        if (name.isEmpty()) {
            result.message = "empty file name";
            return result;
        }
        String fileName = name + "." + format.extension;
        File output = outputFile(fileName);
        String codec = format == AudioFormat.MP3 ? mp3EncoderLib : format.codec;
        int kbps = format.maxQuality == 0 ? 0 : quality > 0 ? quality : format.recommendQuality;
        long size = ffmpeg.convert(input, output, codec, format.container, kbps * 1000, track != null ? track.title : null);
        if (size <= 0) {
            result.resultCode = -1;
            result.message = ffmpeg.lastError;
            return result;
        }
        result.outputPath = publish(output, fileName);
        if (result.outputPath == null) {
            result.resultCode = -1;
            return result;
        }
        result.size = size;
        result.resultCode = 1;
        if (removeOriginal) deleteOriginal(input);
        return result;
    }
}
