package app.remote;

import app.config.AppConfig;

/**
 * Header names and values of the online search requests. baseUrl is the address of the search
 * service: the server of the app's setting (AppConfig.server()).
 */
public class HttpConstants {
    public final String originHeader = "Origin";
    public final String refererHeader = "Referer";
    public final String hostHeader = "Host";
    public final String acceptHeader = "Accept";
    public final String contentLengthHeader = "Content-Length";
    public final String acceptEncodingHeader = "Accept-Encoding";
    public final String fetchModeHeader = "Sec-Fetch-Mode";
    public final String fetchSiteHeader = "Sec-Fetch-Site";
    public final String fetchDestHeader = "Sec-Fetch-Dest";

    public final String baseUrl = AppConfig.getInstance().server;
    public final String hostValue = baseUrl.replaceFirst("^[a-z]+://", "");
    public final String searchPath = "/results?search_query=";
    public final String allEncodings = "gzip, deflate, br";
    public final String brotliEncoding = "br";
    public final String altEncoding = "gzip";
    public final String plainEncoding = "identity";
    public final String fetchModeValue = "cors";
    public final String fetchSharedValue = "same-origin";
    public final String altEncodingError = "altEncodingError";

    /** Made on each call, so the address follows the setting. */
    public static HttpConstants getInstance() {
        return new HttpConstants();
    }
}
