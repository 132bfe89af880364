// Stand-in for the video search and media server the online page talks to (HttpConstants.baseUrl,
// the paths no other stand-in serves).
// A search answers with results built from the query, in pages of ten joined by continuation
// tokens, in the JSON shape the app's search parses (its own key names, taken from the app's
// classes). A track's page and media addresses serve a WAV tone made from the track id, with Range.
// It answers the download's connectivity probe too. start() points the setting at it.
package loopback;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import search.youtube.FallbackSearch;
import search.youtube.SearchRequestBase;

public class SearchService extends LoopbackService {
    public static final int PAGES = 3;
    public static final int PAGE_SIZE = 10;
    private static final SearchService INSTANCE = new SearchService();
    private final SearchRequestBase keys = new FallbackSearch();

    SearchService() {
        super("/");
    }

    public static SearchService start() throws java.io.IOException {
        INSTANCE.listen();
        return INSTANCE;
    }

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/watch/") || path.startsWith("/media/")) {
            String id = path.substring(path.indexOf('/', 1) + 1).replace(".wav", "");
            serveMedia(exchange, tone(id), exchange.getRequestHeaders().getFirst("Range"), exchange.getRequestURI().getRawQuery());
        } else if (path.equals("/generate_204")) {
            send(exchange, 204, "text/plain", new byte[0]);
        } else if (path.equals("/results")) {
            Map<String, String> q = fields(exchange.getRequestURI().getRawQuery());
            String token = q.get(keys.continuationTokenKey);
            byte[] body = results(q.get("search_query"), token == null ? 1 : Integer.parseInt(token)).toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", body);
        } else if (path.equals("/")) {
            send(exchange, 200, "text/html", "<html><body>search</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Page `page` (1..PAGES) of the results for the query; a blank query finds nothing. */
    JSONObject results(String query, int page) throws Exception {
        JSONObject answer = new JSONObject();
        boolean none = query == null || query.trim().isEmpty();
        answer.put(keys.resultCountKey, none ? "0" : String.valueOf(PAGES * PAGE_SIZE));
        if (none) return answer;
        JSONArray items = new JSONArray();
        JSONArray videos = new JSONArray();
        for (int i = 0; i < PAGE_SIZE; i++) {
            int n = (page - 1) * PAGE_SIZE + i;
            String id = Integer.toHexString(query.trim().toLowerCase().hashCode()) + "x" + n;
            JSONObject renderer = new JSONObject()
                    .put(keys.idKey, id)
                    .put(keys.titleKey, runs(keys.titleRunsKey, keys.titleTextKey, query.trim() + " " + (n + 1)))
                    .put(keys.lengthKey, runs(keys.lengthRunsKey, keys.lengthTextKey, (1 + n % 5) + ":" + String.format("%02d", (n * 7) % 60)))
                    .put(keys.publishedKey, new JSONObject().put(keys.publishedTextKey, (n + 1) + " days ago"));
            JSONObject video = new JSONObject().put(keys.videoItemKey, new JSONObject().put(keys.videoContentKey,
                    new JSONObject().put(keys.videoRendererKey, renderer)));
            // the first page lists its videos one by one, later pages in a group
            if (page == 1) items.put(video); else videos.put(video);
        }
        if (page > 1) items.put(new JSONObject().put(keys.groupKey, new JSONObject().put(keys.contentsKey, videos)));
        if (page < PAGES) {
            items.put(new JSONObject().put(keys.continuationItemKey, new JSONObject().put(keys.continuationEndpointKey,
                    new JSONObject().put(keys.continuationCommandKey, new JSONObject().put(keys.continuationTokenKey, String.valueOf(page + 1))))));
        }
        if (page == 1) {
            answer.put(keys.contentsKey, new JSONObject().put(keys.outerKey, new JSONObject().put(keys.listKey,
                    new JSONObject().put(keys.sectionKey, new JSONObject().put(keys.contentsKey, items)))));
        } else {
            answer.put(keys.actionsKey, new JSONArray().put(new JSONObject().put(keys.appendActionKey,
                    new JSONObject().put(keys.continuationItemsKey, items))));
        }
        return answer;
    }

    private static JSONObject runs(String runsKey, String textKey, String text) throws Exception {
        return new JSONObject().put(runsKey, new JSONArray().put(new JSONObject().put(textKey, text)));
    }

    /** Three seconds of a tone whose pitch comes from the id: 8 kHz, 16-bit mono WAV. */
    public static byte[] tone(String id) {
        int rate = 8000, samples = rate * 3;
        double hz = 220 + Math.abs(id.hashCode() % 660);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        int[] header = {0x46464952, 36 + samples * 2, 0x45564157, 0x20746d66, 16, 0x10001, rate, rate * 2, 0x100002, 0x61746164, samples * 2};
        for (int v : header) {
            out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24);
        }
        for (int i = 0; i < samples; i++) {
            int s = (int) (12000 * Math.sin(2 * Math.PI * hz * i / rate));
            out.write(s); out.write(s >> 8);
        }
        return out.toByteArray();
    }

    /**
     * The whole file, or with "bytes=a-[b]" the part asked for (206). Asked "?chunked" it is sent
     * without its length; "?stall" sends 4 KB, then the rest 10 s later (a stuck transfer; on the
     * JVM a client's disconnect waits for its blocked read, so the stall ends a cancel too).
     */
    static void serveMedia(HttpExchange exchange, byte[] data, String range, String query) throws Exception {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (query != null && (query.contains("chunked") || query.contains("stall"))) {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, query.contains("chunked") ? 0 : data.length);
            for (int i = 0; i < data.length; i += 4096) {
                exchange.getResponseBody().write(data, i, Math.min(4096, data.length - i));
                exchange.getResponseBody().flush();
                if (i == 0 && query.contains("stall")) Thread.sleep(10000);
            }
            return;
        }
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, "audio/wav", data);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0].trim());
        int to = ends.length > 1 && !ends[1].trim().isEmpty() ? Math.min(Integer.parseInt(ends[1].trim()), data.length - 1) : data.length - 1;
        if (from >= data.length || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(exchange, 206, "audio/wav", part);
    }
}
