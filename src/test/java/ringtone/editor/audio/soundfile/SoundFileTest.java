package ringtone.editor.audio.soundfile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The WAV side of the sound file: frames of a file with other chunks before its samples, and a
 * part written back as WAV holding exactly those samples.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    @Test
    public void partOfAWavFileIsWrittenAsWav() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        short[] samples = new short[3000];
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i * 7);
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 14 + 8 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("LIST".getBytes()).putInt(5).put("INFOx".getBytes()).put((byte) 0);
        b.put("data".getBytes()).putInt(samples.length * 2);
        b.asShortBuffer().put(samples);
        File file = new File(app.getCacheDir(), "in.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }

        SoundFile sound = SoundFile.create(app, Uri.fromFile(file));
        assertEquals(8000, sound.sampleRate);
        assertEquals(3000, sound.getSampleCount());
        assertEquals(3, sound.frameCount);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sound.writeWavSegment(out, 1024, 2048);
        ByteBuffer wav = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 2048, wav.capacity());
        assertEquals(2048, wav.getInt(40));
        assertEquals(8000, wav.getInt(24));
        assertEquals((short) (1024 * 7), wav.getShort(44));
        assertEquals((short) (2047 * 7), wav.getShort(44 + 2046));
    }
}
