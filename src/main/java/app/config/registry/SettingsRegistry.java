package app.config.registry;

import app.config.source.SearchSourceBase;

/**
 * The online source in use (search, streams, the download table it keys) and the sort order of
 * its lists.
 */
public class SettingsRegistry {
    public static SettingsRegistry instance;

    public int sortOrder;
    public SearchSourceBase source = SearchSourceBase.getInstance();

    public static SettingsRegistry getInstance() {
        if (instance == null)
            instance = new SettingsRegistry();
        return instance;
    }

    public SearchSourceBase getSource() {
        return source;
    }
}
