package app.remote.fetch;

/**
 * Settings of the link resolvers: the address they ask and the texts they answer with when no
 * link comes.
 */
public class SearchConfig {

    public static class Entry {
        /** Address of the link-resolving service: the stand-in on this machine. */
        public final Picker picker = new Picker("http://127.0.0.1:47302/");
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

    public static class Picker {
        public final String url;

        public Picker(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class UserAgentSource {
        public String getUserAgent() {
            return System.getProperty("http.agent", "Android");
        }
    }
}
