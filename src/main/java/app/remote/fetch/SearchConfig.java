package app.remote.fetch;

import app.config.AppConfig;

/**
 * Settings of the link resolvers: the address they ask and the texts they answer with when no
 * link comes.
 */
public class SearchConfig {

    public static class Entry {
        public final Picker picker = new Picker();
        public final UserAgentSource userAgentSource = new UserAgentSource();
        public final String separator = "\n";
        public final String newline = separator;
        public final String cancelMarker = "cancelMarker";
        public final String defaultValue = cancelMarker;
        public final String notFound = "notFound";
        public final String fallbackUrl = notFound;
        public final String notFoundValue = "notFoundValue";
        public final String errorMarker = "errorMarker";
    }

    /** Address of the link-resolving service, as the server setting gives it now. */
    public static class Picker {
        public String getUrl() {
            return AppConfig.getInstance().resolverUrl;
        }
    }

    public static class UserAgentSource {
        public String getUserAgent() {
            return System.getProperty("http.agent", "Android");
        }
    }
}
