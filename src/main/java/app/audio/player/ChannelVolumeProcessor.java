/*
 * Applies one volume factor to channel 0 and another to every other channel of interleaved 16-bit
 * samples, and keeps the channel count.
 */
package app.audio.player;

import c.f.b.a.u0.r;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Per-channel volume audio processor
public class ChannelVolumeProcessor extends r {
    public float[] channelVolumes = {1.0f, 1.0f};
    public int[] channelMap;

    @Override
    public c.f.b.a.u0.l.a_2 h(c.f.b.a.u0.l.a_2 format) throws c.f.b.a.u0.l.b_2 {
        // An identity map sized from format.b; f uses it to pick each channel's byte offset within
        // a frame.
        channelMap = new int[format.b];
        for (int i = 0; i < channelMap.length; i++) {
            channelMap[i] = i;
        }
        return new c.f.b.a.u0.l.a_2(format.a, channelMap.length, format.c_4);
    }

    @Override
    public void f(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        // The output size is the number of input frames (bytes divided by b_4.d) times c_4.d.
        ByteBuffer buffer = l((limit - position) / b_4.d * c_4.d);

        int i = b_4.a;
        // Scale each 16-bit sample: the first channel by the first volume, all others by the second
        while (position < limit) {
            for (int j : channelMap) {
                // Sample offset is channel index times 2 bytes. The result is truncated toward
                // zero, for example 1001 × 0.5 becomes 500. Volumes above 1 can overflow the short
                // range and wrap.
                buffer.putShort((short) (byteBuffer.getShort(position + j * 2) * (j == 0 ? channelVolumes[0] : channelVolumes[1])));
            }
            // Advances one input frame, for example 4 bytes for two channels, so 400 input bytes
            // give 100 frames.
            position += b_4.d;
        }
        ((Buffer) byteBuffer).position(limit);
        ((Buffer) buffer).flip();
    }

    @Override
    public void k() {
        // Cleared here; h rebuilds the map before f is used again.
        channelMap = null;
    }
}
