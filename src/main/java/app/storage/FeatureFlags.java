package app.storage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Named switches for the app's own engines: "scanner" (the app's own file walk and codec reader),
 * "transcode" (converting downloads) and "play2" (the ffmpeg player). All run on the ffmpeg
 * library, so all are on where it runs.
 */
public class FeatureFlags {
    public static FeatureFlags instance;

    public final Set<String> enabled = new HashSet<>();

    public FeatureFlags() {
        if (app.converter.FFmpegBridge.isAvailable())
            Collections.addAll(enabled, "scanner", "transcode", "play2");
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
