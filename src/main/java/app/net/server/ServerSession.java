package app.net.server;

import app.config.HttpConnection;
import app.library.items.BaseView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's local streaming proxy: each request on getUri() is answered with the media of
 * currentItem, fetched from its source with the same Range, so the player can seek in a remote
 * track.
 */
public class ServerSession extends LocalServer {
    public final List<Boolean> flags = new ArrayList<>();
    public int flagIndex = 0;
    public BaseView currentItem;
    /** Items handed to the proxy; true once the player has asked for one. */
    public final Map<BaseView, Boolean> requestedItems = new HashMap<>();

    public ServerSession() throws IOException {
        super("ServerSession");
    }

    public class Connection extends ConnectionHandler {
        public String method;
        public String range;

        public Connection(Socket socket) {
            super(socket);
        }

        /** Reads the request line and the Range header. */
        public void process(Socket socket) throws IOException {
            localServerReader = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(localServerReader, StandardCharsets.ISO_8859_1));
            String line = reader.readLine();
            method = line == null ? null : line.split(" ")[0];
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            lastUsed = System.currentTimeMillis();
        }

        /** Fetches the current item's source and passes its answer on. */
        public void respond(Socket socket) throws IOException {
            outputStream = socket.getOutputStream();
            BaseView item = currentItem;
            String source = item == null ? null : item.getStreamUrl() != null ? item.getStreamUrl() : item.getUrl();
            if (method == null || source == null) {
                outputStream.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                outputStream.flush();
                return;
            }
            requestedItems.put(item, true);
            HttpConnection client = new HttpConnection(40000, 50000);
            try {
                client.setAction(new HttpConnection.ConnectionAction(1, source));
                if (range != null) client.setHeader("Range", range);
                client.setAllowRedirects(true);
                client.connect();
                HttpURLConnection connection = client.connection;
                int code = client.getResponseCode();
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code == 206 ? " Partial Content" : code == 200 ? " OK" : " Error").append("\r\n");
                for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                    String value = connection.getHeaderField(name);
                    if (value != null) head.append(name).append(": ").append(value).append("\r\n");
                }
                head.append("Connection: close\r\n\r\n");
                outputStream.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(method) && code < 400) {
                    InputStream in = client.getInputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while (serverRunning && (n = in.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }
                }
                outputStream.flush();
            } finally {
                client.disconnect();
            }
        }
    }
}
