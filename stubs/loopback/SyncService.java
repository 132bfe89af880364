// Stand-in for the server the main screen syncs with (AppConfig.syncUrl, path /sync): it serves
// the sync data last published to it (reports to send, the ad settings, ads allowed, a notice, a
// web dialog, the ad-id script). Before any it serves its own: a notice, the ad reports asked
// for, ads allowed with a tick, ad settings naming the stand-in networks (banners MoPub first,
// interstitials Smaato first) with an interstitial click limit (22: every 2nd page request, twice
// at most; the first one caches it), and the script that brings in the online page. start()
// points the setting at it.
package loopback;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.config.AppConfig;

public class SyncService extends LoopbackService {
    private static final SyncService INSTANCE = new SyncService();
    private volatile String data = new JSONObject(Map.of(
            "notice", Map.of("code", 1, "label", "Notice", "message", "Sync data from the stand-in server"),
            "reports", Map.of("enabled", true, "keys", List.of(AppConfig.getInstance().cachePrivacy)),
            "ads", true,
            "tick", 2,
            "adConfig", Map.of("iaPs", 1, "iaAdId", 22, "sbAdId", "mopub|pub|banner1234|inter12345!smaato|77|88|99",
                    "fbAdId", "smaato|77|88|99!mopub|pub|banner1234|inter12345"),
            "script", "0,1,2,40,5")).toString();

    SyncService() {
        super("/sync");
    }

    public static SyncService start() throws java.io.IOException {
        INSTANCE.listen();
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
