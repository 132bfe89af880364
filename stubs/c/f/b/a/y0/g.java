package c.f.b.a.y0;

/**
 * Stand-in for ExoPlayer's MediaCodecSelector (no registry serves ExoPlayer); a is its DEFAULT.
 */
public class g {
    public static final g a = new g();
}
