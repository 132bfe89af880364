// Stand-in for the app's native ffmpeg library (a JNI .so built from ffmpeg, not part of the
// sources), which the converter and the codec probe load. It hands on to ws.schild:jave-core,
// whose jave-nativebin-linux64 / -linux-arm64 jars carry an ffmpeg executable that does the real
// decoding and encoding. That ffmpeg has no libshine, so an MP3 asked of libshine is made by
// libmp3lame at the same bitrate.
package app.converter;

import app.audio.convert.FfmpegCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.ArgType;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingArgument;
import ws.schild.jave.encode.EncodingAttributes;
import ws.schild.jave.encode.ValueArgument;
import ws.schild.jave.info.AudioInfo;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;
import ws.schild.jave.progress.EncoderProgressListener;

public class FFmpegBridge {

    /** What getFileCodec read: status 1 with an audio stream, 0 without one, -1 unreadable. */
    public static final class CodecResult {
        public int status;
        public String codecName;
        public String info;
        public long duration;
    }

    private FfmpegCallback callback;
    private volatile Encoder encoder;
    private volatile boolean stopped;
    public String lastError;

    public void setFFmpegCallback(FfmpegCallback callback) {
        this.callback = callback;
    }

    /**
     * Encodes input into output with the given encoder, container format and bitrate (bit/s, 0
     * keeps the encoder's default); title, when given, becomes the output's title tag. Returns
     * the size of the output, 0 when ffmpeg failed or was stopped.
     */
    public long convert(File input, File output, String codec, String format, int bitRate, String title) {
        stopped = false;
        lastError = null;
        AudioAttributes audio = new AudioAttributes();
        audio.setCodec("libshine".equals(codec) ? "libmp3lame" : codec);
        if (bitRate > 0) audio.setBitRate(bitRate);
        EncodingAttributes attrs = new EncodingAttributes();
        attrs.setOutputFormat(format);
        attrs.setAudioAttributes(audio);
        attrs.setMapMetaData(true);
        List<EncodingArgument> extra = new ArrayList<>();
        if (title != null) extra.add(new ValueArgument(ArgType.OUTFILE, "-metadata", a -> java.util.Optional.of("title=" + title)));
        Encoder enc = new Encoder();
        encoder = enc;
        try {
            List<MultimediaObject> in = new ArrayList<>();
            in.add(new MultimediaObject(input));
            enc.encode(in, output, attrs, new EncoderProgressListener() {
                @Override
                public void sourceInfo(MultimediaInfo info) {
                }

                @Override
                public void progress(int permil) {
                    if (stopped) quit(enc);
                    else if (callback != null) callback.onProgress(permil / 10f, null);
                }

                @Override
                public void message(String message) {
                }
            }, extra);
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
        } finally {
            encoder = null;
        }
        if (stopped || lastError != null) {
            output.delete();
            return 0;
        }
        if (callback != null) callback.onProgress(100f, null);
        return output.length();
    }

    /** True when the ffmpeg library can run on this machine (the native library loaded). */
    public static boolean isAvailable() {
        try {
            return new File(new DefaultFFMPEGLocator().getExecutablePath()).canExecute();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Ends a running convert; it then returns 0. ffmpeg is asked to quit, not killed, so it has
     * closed the output before convert deletes it.
     */
    public void stop() {
        stopped = true;
        Encoder enc = encoder;
        if (enc != null) quit(enc);
    }

    private static void quit(Encoder enc) {
        try {
            enc.quitEncoding();
        } catch (Exception e) {
            // ffmpeg has not started yet, or has ended: the progress listener asks again
        }
    }

    /** Reads the container and the first audio stream of a file. */
    public static CodecResult getFileCodec(String path) {
        CodecResult result = new CodecResult();
        try {
            MultimediaInfo info = new MultimediaObject(new File(path)).getInfo();
            AudioInfo audio = info.getAudio();
            result.duration = info.getDuration();
            if (audio == null) {
                result.info = info.getFormat();
                return result;
            }
            String decoder = audio.getDecoder();
            result.codecName = decoder.split("[ ,]")[0];
            StringBuilder sb = new StringBuilder(decoder).append(", ").append(audio.getSamplingRate()).append(" Hz, ");
            sb.append(audio.getChannels() == 1 ? "mono" : audio.getChannels() == 2 ? "stereo" : audio.getChannels() + " channels");
            if (audio.getBitRate() > 0) sb.append(", ").append(audio.getBitRate() / 1000).append(" kb/s");
            result.info = sb.append(" (").append(info.getFormat()).append(')').toString();
            result.status = 1;
        } catch (Exception e) {
            result.status = -1;
        }
        return result;
    }
}
