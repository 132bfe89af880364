package app.remote;

/**
 * Header names and values of the online search requests. baseUrl is the address of the search
 * service: the stand-in on this machine.
 */
public class HttpConstants {
    private static final HttpConstants INSTANCE = new HttpConstants();

    public final String originHeader = "Origin";
    public final String refererHeader = "Referer";
    public final String hostHeader = "Host";
    public final String acceptHeader = "Accept";
    public final String contentLengthHeader = "Content-Length";
    public final String acceptEncodingHeader = "Accept-Encoding";
    public final String fetchModeHeader = "Sec-Fetch-Mode";
    public final String fetchSiteHeader = "Sec-Fetch-Site";
    public final String fetchDestHeader = "Sec-Fetch-Dest";

    public String baseUrl = "http://127.0.0.1:47301";
    public String hostValue = "127.0.0.1:47301";
    public final String searchPath = "/results?search_query=";
    public final String allEncodings = "gzip, deflate, br";
    public final String brotliEncoding = "br";
    public final String altEncoding = "gzip";
    public final String plainEncoding = "identity";
    public final String fetchModeValue = "cors";
    public final String fetchSharedValue = "same-origin";
    public final String altEncodingError = "altEncodingError";

    public static HttpConstants getInstance() {
        return INSTANCE;
    }
}
