package app.audio.codec;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.background.AppSettings;
import app.converter.FFmpegBridge;
import app.main.PlaybackController;
import app.storage.StorageAccess;
import codec.CodecInfo;

/**
 * Reads audio files the app's own way: their codec and duration, and the walk over the device's
 * storage that finds them.
 */
public class FileCodecReader {
    /** Extensions of playable files, lowercase and without the dot. */
    public static final String[] SUPPORTED_AUDIO_FORMATS = {"mp3", "m4a", "aac", "ogg", "oga", "opus", "flac", "wav", "mid", "midi", "3gp", "mka"};
    public static final String[] WMA_EXTENSIONS = {"wma"};

    /** The file's codec, from ffmpeg: e.g. "mp3, 44100 Hz, stereo, 128 kb/s" and "mp3"; result code 1 when read. */
    public CodecInfo getFileCodec(String path) {
        FFmpegBridge.CodecResult result = FFmpegBridge.getFileCodec(path);
        return new CodecInfo(result.status, result.info, result.codecName == null ? "" : result.codecName);
    }

    /** Duration in ms from the platform's reader, else from ffmpeg; 0 when the file can't be read. */
    public long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return Math.max(0, FFmpegBridge.getFileCodec(path).duration);
    }

    /** Paths of the audio files under the primary storage and the removable one, if any. */
    public String[] scanDeviceFileSystemToFindAudioFiles(PlaybackController controller) {
        List<String> extensions = new ArrayList<>(Arrays.asList(SUPPORTED_AUDIO_FORMATS));
        if (AppSettings.getInstance().getOkWma() > 0) extensions.addAll(Arrays.asList(WMA_EXTENSIONS));
        ArrayList<String> found = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), extensions, found, controller);
        StorageAccess storage = StorageAccess.getInstance();
        if (storage.isSecondaryMounted()) walk(new File(storage.getSecondaryRoot()), extensions, found, controller);
        return found.toArray(new String[0]);
    }

    void walk(File dir, List<String> extensions, ArrayList<String> found, PlaybackController controller) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, extensions, found, controller);
            } else {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    found.add(file.getPath());
                    if (controller != null) controller.update(found.size(), file.getName());
                }
            }
        }
    }
}
