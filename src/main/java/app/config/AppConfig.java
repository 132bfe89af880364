package app.config;

/**
 * The app's table of fixed strings: texts, header names, charsets, report keys and the addresses
 * of the outside services. It is rebuilt after a language change or a restore (instance is
 * replaced). A value that its use fixes (charset, header, method, MIME type) is that value; the
 * texts and keys are their own names; the addresses are made from the server setting (server()).
 */
public class AppConfig {
    public static AppConfig instance;

    // texts shown to the user
    public String arLabelOne = "arLabelOne";
    public String arLabelTwo = "arLabelTwo";
    public String arLabelThree = "arLabelThree";
    public String arLabelFour = "arLabelFour";
    public String arLabelTwelve = "arLabelTwelve";
    public String arLabelThirteen = "arLabelThirteen";
    public String arLabelFourteen = "arLabelFourteen";
    public String tokenKey = "tokenKey";
    public String nonceKey = "nonceKey";
    public String secretKey = "secretKey";
    public String stateKey = "stateKey";
    public String headerKey = "headerKey";
    public String paramKey = "paramKey";
    public String loadMoreLabel = "loadMoreLabel";
    public String playbackBusyMessage = "playbackBusyMessage";
    public String downloadLabel = "downloadLabel";

    // charsets, MIME type, HTTP methods and headers
    public String enc = "UTF-8";
    public String sessionKey = "UTF-8";
    public String deviceId = "text/html";
    public String host = "http";
    public String appName = "GET";
    public String userAgent = "POST";
    public String callbackUrl = "Accept";
    public String refreshUrl = "Content-Type";
    public String logoutUrl = "application/x-www-form-urlencoded";
    public String termsUrl = "application/json";
    public String profileUrl = "profileUrl";
    public String hostPrefix = "hostPrefix";
    public String resultKey = "User-Agent";
    public String settingsUrl = "Content-Length";
    public String USER_AGENT_PARAM = "User-Agent";
    public String REDIRECT_PARAM = "Connection";

    // separators and markers
    public String mirrorUrl = ",";
    public String tabIncompatible = "A";
    public String cacheRole = "cacheRole";
    public String cacheScope = "cacheScope";

    // billing product and report keys
    public String cacheState = "cacheState";
    public String cachePrivacy = "cachePrivacy";
    public String cacheLabel = "cacheLabel";
    public String cacheTitle = "cacheTitle";
    public String cacheBase = "cacheBase";
    public String cacheHelp = "cacheHelp";
    public String cacheRoot = "cacheRoot";
    public String cacheTerms = "cacheTerms";
    public String cacheMode = "cacheMode";
    public String cacheGroup = "cacheGroup";
    public String cacheLevel = "cacheLevel";
    public String cacheSuffix = "cacheSuffix";
    public String hostName = "hostName";

    // addresses of the outside services, all on the server the setting names
    public final String server = server();
    public String queryUrl = server + "/report";
    /** Answers 204 with an empty body while the network works (DownloadQueue's probe). */
    public String connectivityCheckUrl = server + "/generate_204";
    public String tokenEndpoint = server + "/privacy";
    public String uploadUrl = server + "/feedback";
    public String syncUrl = server + "/sync";
    /** The link-resolving job service (SearchConfig's picker). */
    public String resolverUrl = server + "/resolve/";
    /** A partner app's store page, + its package name (PlayStoreIconFetcher). */
    public String storePageUrl = server + "/store/apps/details?id=";

    /**
     * The setting for where the app's servers are, "http://host:port": the system property
     * "okun.server", which the host sets (the start command and the tests, to the stand-ins); empty
     * while unset. It is read here only; the search's address (HttpConstants) is made from it too.
     */
    public static String server() {
        return System.getProperty("okun.server", "");
    }

    /** Built again when the server setting has changed; a language change or a restore replaces it. */
    public static AppConfig getInstance() {
        if (instance == null || !instance.server.equals(server()))
            instance = new AppConfig();
        return instance;
    }
}
