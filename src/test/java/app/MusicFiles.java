package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The device's music for the start command and the main-screen tests: WAV files with their tags in
 * a RIFF INFO chunk, put under external storage and handed to the MediaStore stand-in's scan.
 */
public final class MusicFiles {
    private MusicFiles() {
    }

    /** A short 8 kHz mono WAV at rel under external storage, titled, by artist, on album. */
    public static File make(String rel, String title, String artist, String album) throws IOException {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes());
        tag(info, "INAM", title);
        tag(info, "IART", artist);
        tag(info, "IPRD", album);
        byte[] list = info.toByteArray();
        int data = 8000;
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + list.length + 8 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("LIST".getBytes()).putInt(list.length).put(list);
        b.put("data".getBytes()).putInt(data);
        File file = new File(Environment.getExternalStorageDirectory(), rel);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        // the platform's tag reader reads the same tags (Robolectric's answers what it is given)
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        return file;
    }

    private static void tag(ByteArrayOutputStream out, String id, String text) throws IOException {
        byte[] value = (text + "\0").getBytes("UTF-8");
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        out.write(b.put(id.getBytes()).putInt(value.length).array());
        out.write(value);
        if (value.length % 2 == 1) out.write(0);
    }

    /** The device's shared storage: the primary volume, mounted at external storage. */
    public static void mountPrimaryVolume(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(manager).resetStorageVolumeList();
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "primary", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    /** The media scanner's part: the file becomes a row of the MediaStore stand-in. */
    public static void scan(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A file the media scanner has read: its row carries the file's tags. */
    public static File add(Context context, String rel, String title, String artist, String album) throws IOException {
        File file = make(rel, title, artist, album);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * The files of the directory the "music" property names (copied into Music/ under external
     * storage, as on a device), or, without it, a few files made here.
     */
    public static void provide(Context context) throws IOException {
        String dir = System.getProperty("music");
        File[] given = dir == null || dir.isEmpty() ? null : new File(dir).listFiles();
        if (given != null) {
            File music = new File(Environment.getExternalStorageDirectory(), "Music");
            music.mkdirs();
            for (File f : given) {
                if (!f.isFile()) continue;
                File copy = new File(music, f.getName());
                Files.copy(f.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // the media scanner's call: only audio files become rows
                context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", copy.getPath(), null);
            }
            return;
        }
        scan(context, make("Music/Rock/morning.wav", "Morning", "Ann Arbor", "First Light"));
        scan(context, make("Music/Rock/noon.wav", "Noon", "Ann Arbor", "First Light"));
        scan(context, make("Music/Jazz/evening.wav", "Evening", "Bob Blue", "Late Set"));
        scan(context, make("Music/Jazz/night.wav", "Night", "Bob Blue", "Late Set"));
    }
}
