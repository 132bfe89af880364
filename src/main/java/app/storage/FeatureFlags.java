package app.storage;

import java.util.HashSet;
import java.util.Set;

/**
 * Named switches for the optional engines: "scanner" (the app's own file walk instead of the
 * media store), "transcode" (converting downloads) and "play2" (the ffmpeg player). All off
 * unless a name is added to enabled.
 */
public class FeatureFlags {
    public static FeatureFlags instance;

    public final Set<String> enabled = new HashSet<>();

    /** "transcode" is on where the ffmpeg library runs. */
    public FeatureFlags() {
        if (app.converter.FFmpegBridge.isAvailable()) enabled.add("transcode");
    }

    public static FeatureFlags getInstance() {
        if (instance == null)
            instance = new FeatureFlags();
        return instance;
    }

    public boolean isEnabled(String name) {
        return enabled.contains(name);
    }
}
