// Shared part of the stand-ins for the app's outside servers (search, media, link resolver,
// reports, sync, store pages): they serve their paths on one small HTTP server on this machine's
// loopback address, on a free port, and point the app's server setting (AppConfig.server()) at
// it, doing the real work of what the app asks.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public abstract class LoopbackService implements HttpHandler {
    private static HttpServer server;
    /** The requests under this path are this service's. */
    private final String path;
    private boolean listening;

    protected LoopbackService(String path) {
        this.path = path;
    }

    /**
     * Serves this service's path, on the server that the first service started on a free port of
     * 127.0.0.1; a running service stays as it is. Points the app's setting (the system property
     * "okun.server") at that server.
     */
    protected void listen() throws IOException {
        synchronized (LoopbackService.class) {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 16);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            if (!listening) server.createContext(path, this);
            listening = true;
            System.setProperty("okun.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    protected abstract void serve(HttpExchange exchange) throws Exception;

    protected static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
    }

    protected static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The fields of a query string or form body, decoded; a field given twice keeps its last value. */
    public static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null) return fields;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                fields.put(pair, "");
            }
        }
        return fields;
    }
}
