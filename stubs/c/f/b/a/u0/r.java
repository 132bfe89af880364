package c.f.b.a.u0;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for ExoPlayer's BaseAudioProcessor (no registry serves ExoPlayer): h is onConfigure,
 * f queueInput, k onReset, l(int) allocates an output buffer; b_4 and c_4 are the input and
 * output formats.
 */
public abstract class r implements l {
    public l.a_2 b_4, c_4;

    public abstract l.a_2 h(l.a_2 format) throws l.b_2;

    public abstract void f(ByteBuffer input);

    public void k() {
    }

    public ByteBuffer l(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }
}
