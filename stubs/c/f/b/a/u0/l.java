package c.f.b.a.u0;

/**
 * Stand-in for ExoPlayer's AudioProcessor (no registry serves ExoPlayer), under the names the
 * code calls: a_2 is its AudioFormat, b_2 its UnhandledAudioFormatException.
 */
public interface l {
    class a_2 {
        public final int a, b, c_4, d;

        /**
         * Sample rate, channel count and encoding; d is the frame size of 16-bit PCM.
         */
        public a_2(int sampleRate, int channelCount, int encoding) {
            a = sampleRate;
            b = channelCount;
            c_4 = encoding;
            d = channelCount * 2;
        }
    }

    class b_2 extends Exception {
    }
}
