package app.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One reusable HTTP client over HttpURLConnection: set a request (method and address, or address
 * and body), headers, then connect; the answer is read from the same object. A new request
 * replaces the old one and clears the headers.
 */
public class HttpConnection {
    /** Method codes of ConnectionAction: 1 GET, 2 POST, 3 PUT, 4 HEAD. */
    public static final String[] METHODS = {"GET", "GET", "POST", "PUT", "HEAD"};

    public final int connectTimeout;
    public final int readTimeout;
    public boolean allowRedirects = true;
    public boolean keepAlive;
    /** The base address: a request's relative address is taken from it. */
    public String url;
    /** The address of the current request. */
    public String target;
    public ConnectionAction action;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public HttpURLConnection connection;
    public int responseCode = -1;
    /** True once connect() has used the opened request. */
    public boolean sent;

    public static class ConnectionAction {
        public final String method;
        public final String url;
        public final String payload;

        public ConnectionAction(int method, String url) {
            this.method = METHODS[method];
            this.url = url;
            this.payload = null;
        }

        /** A POST of payload to url. */
        public ConnectionAction(String url, String payload) {
            this.method = "POST";
            this.url = url;
            this.payload = payload;
        }
    }

    public HttpConnection(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static HttpConnection create(int connectTimeout, int readTimeout, boolean allowRedirects) {
        HttpConnection client = new HttpConnection(connectTimeout, readTimeout);
        client.allowRedirects = allowRedirects;
        return client;
    }

    /**
     * Opens (without sending) a request; headers may be set on connection until connect().
     */
    public void setAction(ConnectionAction action) {
        disconnect();
        this.action = action;
        try {
            this.target = url == null ? action.url : new URL(new URL(url), action.url).toString();
            connection = (HttpURLConnection) new URL(target).openConnection();
        } catch (IOException e) {
            this.target = action.url;
        }
        headers.clear();
        responseCode = -1;
        sent = false;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setAllowRedirects(boolean allow) {
        allowRedirects = allow;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Sends the request and waits for the status line. The body, if any, is written first.
     */
    public void connect() throws IOException {
        if (connection == null || sent) {
            disconnect();
            connection = (HttpURLConnection) new URL(target != null ? target : url).openConnection();
        }
        sent = true;
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(allowRedirects);
        connection.setRequestMethod(action == null ? "GET" : action.method);
        connection.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
        for (Map.Entry<String, String> header : headers.entrySet())
            connection.setRequestProperty(header.getKey(), header.getValue());
        if (action != null && action.payload != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(action.payload.getBytes("UTF-8"));
            out.close();
        }
        responseCode = connection.getResponseCode();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public long getContentLength() {
        return connection == null ? -1 : connection.getContentLength();
    }

    /** The address answered from, after redirects. */
    public URL getUrl() {
        return connection == null ? null : connection.getURL();
    }

    public InputStream getInputStream() throws IOException {
        return responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
