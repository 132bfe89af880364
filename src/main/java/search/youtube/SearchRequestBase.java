package search.youtube;

import app.config.HttpConnection;
import app.library.items.BaseView;
import app.media.library.ItemList;

import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One online search: readResponse loads the session it needs, search adds one page of results to
 * the list and leaves status at NONE, or tells why it could not. The JSON keys name the members
 * of the answer the search service gives.
 */
public abstract class SearchRequestBase {

    public static class Result {
        public enum Status {
            NONE, PARSER_ERROR, INTERNET, SSL, UNKNOWN, NO_RESULTS, NO_CONTINUATIONS
        }
    }

    public StringBuilder log = new StringBuilder();
    public Result.Status status = Result.Status.NONE;

    public String clientName;
    public String clientVersion;
    public String userAgent;
    public boolean paramsLoaded = false;

    public String clientKey = "clientKey";
    public String querySuffix = "";
    public String clientVersionHeader = "clientVersionHeader";
    public String userAgentHeader = "User-Agent";
    public boolean brotliEnabled = true;
    public boolean altEncodingEnabled = true;
    public boolean flagEnabled = false;

    /** Token of the next page; from == 11 asks for it. */
    public String continuation;
    public boolean hasContinuation = false;
    public String pagingMode;
    public String continuationMode = "continuationMode";
    public int sslRetries = 0;

    public String resultCountKey = "resultCountKey";
    public String contentsKey = "contentsKey";
    public String outerKey = "outerKey";
    public String listKey = "listKey";
    public String sectionKey = "sectionKey";
    public String altSectionKey = "altSectionKey";
    public String groupKey = "groupKey";
    public String continuationItemKey = "continuationItemKey";
    public String continuationEndpointKey = "continuationEndpointKey";
    public String continuationCommandKey = "continuationCommandKey";
    public String continuationTokenKey = "continuationTokenKey";
    public String videoItemKey = "videoItemKey";
    public String videoContentKey = "videoContentKey";
    public String videoRendererKey = "videoRendererKey";
    public String idKey = "idKey";
    public String lengthKey = "lengthKey";
    public String lengthRunsKey = "lengthRunsKey";
    public String lengthTextKey = "lengthTextKey";
    public String titleKey = "titleKey";
    public String titleRunsKey = "titleRunsKey";
    public String titleTextKey = "titleTextKey";
    public String watchPath = "/watch/";
    public String publishedKey = "publishedKey";
    public String publishedTextKey = "publishedTextKey";
    public String actionsKey = "actionsKey";
    public String appendActionKey = "appendActionKey";
    public String continuationItemsKey = "continuationItemsKey";

    public abstract void readResponse(InputStream inputStream) throws Exception;

    public abstract void search(HttpConnection client, String queryBase, String query, ItemList<BaseView> resultList, int from);

    /**
     * The time a text such as "3 days ago" points at, in seconds since 1970; 0 when the text
     * gives no count and unit.
     */
    public long parseTimestamp(String text) {
        Matcher m = Pattern.compile("(\\d+)\\s*(second|minute|hour|day|week|month|year)").matcher(text.toLowerCase(Locale.US));
        if (!m.find()) return 0;
        long n = Long.parseLong(m.group(1));
        long unit;
        switch (m.group(2)) {
            case "second": unit = 1; break;
            case "minute": unit = 60; break;
            case "hour": unit = 3600; break;
            case "day": unit = 86400; break;
            case "week": unit = 7 * 86400; break;
            case "month": unit = 30 * 86400; break;
            default: unit = 365 * 86400; break;
        }
        return System.currentTimeMillis() / 1000 - n * unit;
    }

    /**
     * Adds the videos of a group; an entry that is not a complete video is skipped.
     */
    public void parseItems(JSONArray items, ItemList<BaseView> resultList) {
        for (int i = 0; i < items.length(); i++) {
            try {
                JSONObject renderer = items.getJSONObject(i).getJSONObject(videoItemKey)
                        .getJSONObject(videoContentKey).getJSONObject(videoRendererKey);
                String videoId = renderer.getString(idKey);
                BaseView v = new BaseView(4, videoId,
                        renderer.getJSONObject(titleKey).getJSONArray(titleRunsKey).getJSONObject(0).getString(titleTextKey),
                        app.remote.HttpConstants.getInstance().baseUrl + watchPath + videoId);
                v.productSource = renderer.getJSONObject(lengthKey).getJSONArray(lengthRunsKey).getJSONObject(0).getString(lengthTextKey);
                if (!renderer.isNull(publishedKey)) {
                    v.released = parseTimestamp(renderer.getJSONObject(publishedKey).getString(publishedTextKey)) * 1000;
                }
                resultList.add(v);
            } catch (JSONException ignored) {
            }
        }
    }
}
