// Stand-in for the server the main screen syncs with (SyncManager.url): it serves the sync data
// last published to it (reports to send, ads allowed, a notice, a web dialog, the ad-id script),
// or an empty object before any. start() points the setting at it.
package loopback;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class SyncService extends LoopbackService {
    private static final SyncService INSTANCE = new SyncService();
    private volatile String data = "{}";

    public static SyncService start() throws java.io.IOException {
        INSTANCE.listen();
        app.sync.SyncManager.url = "http://127.0.0.1:" + INSTANCE.port() + "/sync";
        return INSTANCE;
    }

    public void publish(JSONObject data) {
        this.data = data.toString();
    }

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        if ("PUT".equals(exchange.getRequestMethod())) {
            publish(new JSONObject(new String(readBody(exchange), StandardCharsets.UTF_8)));
        }
        send(exchange, 200, "application/json", data.getBytes(StandardCharsets.UTF_8));
    }
}
