package app.remote.fetch;

import app.remote.fetch.ui.FetchControllerImpl;

/**
 * The online search of the main screen (page type 5).
 */
public class FetchController {
    public final Settings settings = new Settings();

    public static FetchController getInstance() {
        return FetchControllerImpl.instance();
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
