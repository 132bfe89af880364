package ringtone.editor.audio.soundfile;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The samples of an audio file as 16-bit PCM (channels interleaved), in frames of
 * SAMPLES_PER_FRAME samples with one gain (0-255) each for the waveform. A PCM WAV file is read
 * directly, any other format is decoded with MediaExtractor and MediaCodec. A part can be written
 * as M4A (AAC in an MP4 container) or as WAV.
 */
public class SoundFile {
    public static final int SAMPLES_PER_FRAME = 1024;

    public int sampleRate;
    public int channels;
    public short[] samples = new short[0];
    public int frameCount;
    public int[] frameGains;

    public static SoundFile create(Context context, Uri uri) throws IOException {
        SoundFile soundFile = new SoundFile();
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try {
            if (!soundFile.readWav(new DataInputStream(in))) soundFile.decode(context, uri);
        } finally {
            in.close();
        }
        soundFile.computeFrames();
        return soundFile;
    }

    /** Samples of one channel. */
    public int getSampleCount() {
        return samples.length / channels;
    }

    public final boolean readWav(DataInputStream in) throws IOException {
        byte[] head = new byte[12];
        try {
            in.readFully(head);
        } catch (IOException e) {
            return false;
        }
        if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) return false;
        int bits = 0;
        while (true) {
            byte[] chunk = new byte[8];
            in.readFully(chunk);
            ByteBuffer info = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
            String id = new String(chunk, 0, 4, "US-ASCII");
            int size = info.getInt(4);
            byte[] body = new byte[size];
            in.readFully(body);
            ByteBuffer data = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            if (id.equals("fmt ")) {
                if (data.getShort(0) != 1) return false;
                channels = data.getShort(2);
                sampleRate = data.getInt(4);
                bits = data.getShort(14);
                if (bits != 16) return false;
            } else if (id.equals("data") && bits == 16) {
                samples = new short[size / 2];
                data.asShortBuffer().get(samples);
                return true;
            }
            if ((size & 1) == 1) in.skipBytes(1);
        }
    }

    public final void decode(Context context, Uri uri) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                    break;
                }
            }
            if (format == null) throw new IOException("no audio in " + uri);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            try {
                codec.configure(format, null, null, 0);
                codec.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                while (true) {
                    if (!inputDone) {
                        int index = codec.dequeueInputBuffer(10000);
                        if (index >= 0) {
                            int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
                            if (size < 0) {
                                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    int index = codec.dequeueOutputBuffer(info, 10000);
                    if (index >= 0) {
                        byte[] chunk = new byte[info.size];
                        codec.getOutputBuffer(index).get(chunk);
                        pcm.write(chunk);
                        codec.releaseOutputBuffer(index, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                    }
                }
                codec.stop();
            } finally {
                codec.release();
            }
            byte[] bytes = pcm.toByteArray();
            samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        } finally {
            extractor.release();
        }
    }

    public final void computeFrames() {
        int count = getSampleCount();
        frameCount = (count + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[frameCount];
        for (int frame = 0; frame < frameCount; frame++) {
            int peak = 0;
            int end = Math.min(count, (frame + 1) * SAMPLES_PER_FRAME);
            for (int i = frame * SAMPLES_PER_FRAME * channels; i < end * channels; i++) peak = Math.max(peak, Math.abs(samples[i]));
            frameGains[frame] = peak >> 7;
        }
    }

    /** The samples [startSample, startSample + numSamples) of every channel, little endian. */
    public final byte[] pcm(int startSample, int numSamples) {
        startSample = Math.max(0, Math.min(startSample, getSampleCount()));
        numSamples = Math.max(0, Math.min(numSamples, getSampleCount() - startSample));
        ByteBuffer bytes = ByteBuffer.allocate(numSamples * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples, startSample * channels, numSamples * channels);
        return bytes.array();
    }

    /** Frames [startFrame, startFrame + numFrames) as M4A. */
    public void writeSegmentTo(OutputStream out, int startFrame, int numFrames) throws IOException {
        File temp = File.createTempFile("segment", ".m4a");
        try {
            byte[] pcm = pcm(startFrame * SAMPLES_PER_FRAME, numFrames * SAMPLES_PER_FRAME);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                MediaMuxer muxer = new MediaMuxer(temp.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                try {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int track = -1;
                    int offset = 0;
                    boolean inputDone = false;
                    while (true) {
                        if (!inputDone) {
                            int index = codec.dequeueInputBuffer(10000);
                            if (index >= 0) {
                                ByteBuffer buffer = codec.getInputBuffer(index);
                                int size = Math.min(buffer.remaining(), pcm.length - offset);
                                buffer.put(pcm, offset, size);
                                long time = (offset / 2 / channels) * 1000000L / sampleRate;
                                offset += size;
                                inputDone = offset >= pcm.length;
                                codec.queueInputBuffer(index, 0, size, time, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            }
                        }
                        int index = codec.dequeueOutputBuffer(info, 10000);
                        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            track = muxer.addTrack(codec.getOutputFormat());
                            muxer.start();
                        } else if (index >= 0) {
                            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0)
                                muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                            codec.releaseOutputBuffer(index, false);
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                        }
                    }
                    codec.stop();
                    muxer.stop();
                } finally {
                    muxer.release();
                }
            } finally {
                codec.release();
            }
            InputStream in = new FileInputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } finally {
                in.close();
            }
            out.flush();
        } finally {
            temp.delete();
        }
    }

    /** Frames [startFrame, startFrame + numFrames) as a WAV file. */
    public void writeSegmentFile(File file, int startFrame, int numFrames) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            writeWavSegment(out, startFrame * SAMPLES_PER_FRAME, (startFrame + numFrames) * SAMPLES_PER_FRAME);
        } finally {
            out.close();
        }
    }

    /** Samples [startSample, endSample) as WAV (16-bit PCM). */
    public void writeWavSegment(OutputStream out, float startSample, float endSample) throws IOException {
        byte[] pcm = pcm((int) startSample, (int) endSample - (int) startSample);
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes("US-ASCII")).putInt(36 + pcm.length).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes("US-ASCII")).putInt(pcm.length);
        OutputStream buffered = new BufferedOutputStream(out);
        buffered.write(head.array());
        buffered.write(pcm);
        buffered.flush();
    }
}
