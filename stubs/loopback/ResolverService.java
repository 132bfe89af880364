// Stand-in for the link-resolving job service that VideoUrlCrawler talks to
// (AppConfig.resolverUrl, path /resolve/; start() points the setting at it). A POSTed job names a
// track page; polling the job answers "processing" once, then "finished" with the media address
// of that page on the search service, or "failed" for a page that service does not have. Request
// paths and JSON keys are the crawler's own, taken from its CrawlerKeys.
package loopback;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.source.SearchSourceBase;
import app.remote.HttpConstants;
import app.remote.fetch.VideoUrlCrawler;

public class ResolverService extends LoopbackService {
    private static ResolverService instance;
    private final VideoUrlCrawler.CrawlerKeys keys;
    private final Map<String, String> jobs = new ConcurrentHashMap<>();
    private final Map<String, Integer> polls = new ConcurrentHashMap<>();

    ResolverService(VideoUrlCrawler.CrawlerKeys keys) {
        super("/resolve/");
        this.keys = keys;
    }

    public static synchronized ResolverService start() throws java.io.IOException {
        VideoUrlCrawler crawler = (VideoUrlCrawler) SearchSourceBase.getInstance().task;
        if (instance == null) instance = new ResolverService(crawler.keys);
        instance.listen();
        return instance;
    }

    @Override
    protected void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring("/resolve/".length());
        if (path.equals(keys.requestMethod) && "POST".equals(exchange.getRequestMethod())) {
            JSONObject job = new JSONObject(new String(readBody(exchange), StandardCharsets.UTF_8));
            String id = String.valueOf(jobs.size() + 1);
            jobs.put(id, job.getJSONObject("params").getString("video_url"));
            polls.put(id, 0);
            reply(exchange, new JSONObject().put(keys.tokenKey, id));
        } else if (path.startsWith(keys.pathPrefix) && jobs.containsKey(path.substring(keys.pathPrefix.length()))) {
            String id = path.substring(keys.pathPrefix.length());
            if ("HEAD".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "application/json", new byte[0]);
                return;
            }
            int n = polls.merge(id, 1, Integer::sum);
            String page = jobs.get(id);
            String watch = HttpConstants.getInstance().baseUrl + "/watch/";
            JSONObject result = new JSONObject();
            JSONArray list = new JSONArray();
            if (!page.startsWith(watch)) {
                result.put(keys.stateKey, "failed");
            } else if (n < 2) {
                result.put(keys.stateKey, "processing");
            } else {
                result.put(keys.stateKey, "finished");
                list.put(new JSONObject().put(keys.urlKey, HttpConstants.getInstance().baseUrl + "/media/" + page.substring(watch.length()) + ".wav"));
            }
            reply(exchange, result.put(keys.listKey, list));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void reply(HttpExchange exchange, JSONObject result) throws Exception {
        send(exchange, 200, "application/json", new JSONObject().put(keys.resultKey, result).toString().getBytes(StandardCharsets.UTF_8));
    }
}
