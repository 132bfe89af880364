package core.audio.engine;

/**
 * Stand-in for the ffmpeg library's filter-graph entry points (updateFilterGraph and
 * disableFilterGraph of FfmpegAudioEffects): it keeps the graph that the native player would run,
 * or null when the graph is off.
 */
public final class FilterGraph {
    public static String current;

    public static void update(String filterGraph) {
        current = filterGraph;
    }
}
