package search.youtube;

import android.util.Base64;

import app.library.items.BaseView;
import app.media.library.ItemList;
import app.config.HttpConnection;
import app.remote.HttpConstants;
import app.remote.PluginBridge;

import app.ReportClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSearch extends SearchRequestBase {
    public String apiKey;
    public JSONObject context;

    public final String dataPattern = ReportClient.getInstance().resolveValue("cZDFIkHAAEVcARQeu5wfM0kRXtUDW9lXVpxAB91FcwkSPYlA");
    public final String tokenKey = ReportClient.getInstance().resolveValue("OIDFKgXAHElJHNQdu5FebxkRX5RVW91CFoUUBllFbwEGUpQV");
    public final String contextKey = ReportClient.getInstance().resolveValue("OczSOoyVK0FJSEVduZFKWdhRZhRCW9lDVxxVB1wQcQkSfpAV");
    public final String apiKeyName = ReportClient.getInstance().resolveValue("cVAKb23BL05FAANFo1bpA0wEQsdMD5cNKhlDVGtYAbHOMOxP");
    public final String clientNameKey = ReportClient.getInstance().resolveValue("WBmQb9yUCIQIS4Ffu5gfPwkRb9kCW9FWD8EVB1VTac0FL8FV");
    public final String clientVersionKey = ReportClient.getInstance().resolveValue("XFjFShnWCAVcRMAKu9FeXRhRNkRDW9lXEgEBBlFRaUxSf9VA");
    public final String userAgentKey = ReportClient.getInstance().resolveValue("eVWRblXVWBgcH5Fdu9lKZRhRMoRWW9lCXtEABh1QM1EGVhVB");
    public final String sessionPrefix = ReportClient.getInstance().resolveValue("XJWQTNXVBEgcTIQfu5AfXdhRe1UWW9VDQh0VBhwQcIxGUlQV");
    public final String headerKey = ReportClient.getInstance().resolveValue("ZRWEd9HVQdweV4VLu5FfcRhRLoUWW9VXHkBBBpVTIdhSdZ1U");
    public final String settingsKey = ReportClient.getInstance().resolveValue("YB2FTlHUXFldW4Veup1LbRhRc9UWW9VCUpkUBxVTbcUGY9lU");
    public final String paramName = ReportClient.getInstance().resolveValue("bZmSb1XBQVwIGVVLudFffRhRb1xWW9lDH8hAB5VEcUUTbl1U");
    public final String valueKey = ReportClient.getInstance().resolveValue("c1mSIgCULU1cVAVLuxwLX1kRL8BXW9lWWthVB5wRI10SJwwB");
    public final String paramValue = ReportClient.getInstance().resolveValue("ZZWEJgyBUVFISMFKulwLXRhRJ4xWW9FWfhBABlVQBFxHLYlB");
    public final String continuationKey = ReportClient.getInstance().resolveValue("OImQahXBKUwePVlLuxVLW1kRMgUDW9FWftxUBtlQPR0SOwlA");
    public final String trackingKey = ReportClient.getInstance().resolveValue("cRWRNs3VCcgdBdAeu9lec1kRf1ECW91VepxBBpFFIVkFPsAA");
    public final String emptyArrayKeyOne = ReportClient.getInstance().resolveValue("OAjRO03UU1leE5FKu5QKLwkRb9EWW9FWfhBABtVRPFBTPYlW");
    public final String emptyArrayKeyTwo = ReportClient.getInstance().resolveValue("edmFfl3VXFlJUcleuplfXRhRXhkWW9lDXpBABlAFBdRTZZlB");
    public final String flagKey = ReportClient.getInstance().resolveValue("cBGFJInVDM1IH9lKupAKLchRJ0UWW9FXfthABhlFNFBHL4lU");
    public final String flagParentKey = ReportClient.getInstance().resolveValue("KETQZhyUEQ1IUY1Lu5gKZ1kRN4BWW9VXT5BWBp1FbcxHcpgB");
    /**
     * Loads the session parameters that search() needs, either by matching dataPattern against the
     * page or through the plugin. paramsLoaded becomes true only after every field is read.
     */
    @Override
    public void readResponse(InputStream inputStream) throws Exception {

        log.append(" aac ");

        if(!PluginBridge.getInstance().isActive())
        {
            log.append(" aac2 ");

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            String line;
            // readLine strips line breaks and the lines are joined without separators, so
            // dataPattern must not rely on newlines.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            Pattern pattern = Pattern.compile(dataPattern);
            Matcher matcher = pattern.matcher(result.toString());

            // A missing key throws before paramsLoaded is set. context and apiKey may already hold
            // new values at that point, but the status becomes PARSER_ERROR.
            try {
                if (matcher.find()) {
                    String substring = matcher.group(1);
                    JSONObject contextResponse = new JSONObject(substring);
                    context = contextResponse.getJSONObject(contextKey);
                    apiKey = contextResponse.getString(apiKeyName);

                    clientName = contextResponse.getString(clientNameKey);
                    clientVersion = contextResponse.getString(clientVersionKey);

                    userAgent = contextResponse.getString(userAgentKey);
                    paramsLoaded = true;

                    log.append("; YTP:").append(Base64.encodeToString(context.toString().getBytes(), Base64.URL_SAFE))
                        .append("|")
                            .append(apiKey).append("|")
                                    .append(clientVersion).append("|").append(userAgent);
                } else {
                    log.append("; YTParams: ").append(Base64.encodeToString(result.toString().getBytes(), Base64.URL_SAFE))
                                    .append("__");
                    status = Result.Status.PARSER_ERROR;
                }


            } catch (Exception e) {
                log.append("; YTParams2: ").append(Base64.encodeToString(result.toString().getBytes(), Base64.URL_SAFE))
                        .append("__");
                status = Result.Status.PARSER_ERROR;
            }
        }
        else
        {
            log.append(" aac1 ");
            // Slots the plugin fills: 0 status name, 1 context JSON, 2 apiKey, 3 clientName, 4
            // clientVersion, 5 userAgent.
            String[] __p = new String[20];

            PluginBridge payloadProducer = PluginBridge.getInstance();
            StringBuilder xc = log;
            // the loaded plugin parses the stream and fills __p
            try {
                // A failed reflective call is swallowed. __p[0] then stays null and the status
                // falls back to NONE.
                payloadProducer.pluginClass.getMethod("k", InputStream.class, StringBuilder.class, String[].class)
                        .invoke(payloadProducer.plugin, inputStream, xc, __p);
            } catch (Exception e) {
            }
            // valueOf throws IllegalArgumentException if the plugin writes a name that is not a
            // Status constant.
            status = Result.Status.valueOf(__p[0]!=null?__p[0]: Result.Status.NONE.name());

            // Every status other than PARSER_ERROR, including NONE, copies the slots.
            if(status!=Result.Status.PARSER_ERROR)
            {
                context = new JSONObject(__p[1]);
                apiKey = __p[2];
                clientName = __p[3];
                clientVersion = __p[4];
                userAgent = __p[5];
                paramsLoaded = true;
            }
        }

    }

    @Override
    public void search(HttpConnection client, String queryBase, String query, ItemList<BaseView> resultList, int from) {
        long startTime = System.currentTimeMillis();
        try {
            if(!PluginBridge.getInstance().isActive())
            {
                String body = buildRequestBody(query);
                final String payload = buildPayload(body, query, from);

                log.append("; pjs:").append(Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE))
                        .append("__").append("api_").append(apiKey).append(";");

                // The endpoint ends with apiKey, so readResponse must have run first.
                client.setAction(new HttpConnection.ConnectionAction(sessionPrefix + apiKey, payload));
                client.setHeader(HttpConstants.getInstance().originHeader, HttpConstants.getInstance().baseUrl);
                client.setHeader(HttpConstants.getInstance().refererHeader, HttpConstants.getInstance().baseUrl
                        + HttpConstants.getInstance().searchPath + query + querySuffix);
                client.setHeader(HttpConstants.getInstance().hostHeader, HttpConstants.getInstance().hostValue);
                client.setHeader(clientVersionHeader, clientVersion);
                client.setHeader(userAgentHeader, userAgent);
                client.setHeader(HttpConstants.getInstance().acceptHeader, "*/*");
                // Needs context to hold a clientKey object with tokenKey. Otherwise a
                // JSONException reaches the generic catch and usually ends as UNKNOWN.
                client.setHeader(headerKey, this.context
                        .getJSONObject(clientKey)
                        .getString(tokenKey));
                client.setHeader(HttpConstants.getInstance().contentLengthHeader, String.valueOf(payload.length()));
                // Both flags give allEncodings, brotli alone gives brotliEncoding, alt alone gives
                // altEncoding, and neither gives plainEncoding.
                client.setHeader(HttpConstants.getInstance().acceptEncodingHeader, brotliEnabled?altEncodingEnabled?HttpConstants.getInstance().allEncodings:HttpConstants.getInstance().brotliEncoding:altEncodingEnabled? HttpConstants.getInstance().altEncoding :HttpConstants.getInstance().plainEncoding);
                client.setHeader(HttpConstants.getInstance().fetchModeHeader, HttpConstants.getInstance().fetchModeValue);
                client.setHeader(HttpConstants.getInstance().fetchSiteHeader, HttpConstants.getInstance().fetchSharedValue);
                client.setHeader(HttpConstants.getInstance().fetchDestHeader, HttpConstants.getInstance().fetchSharedValue);

            }
            else
            {
                final String payload = PluginBridge.getInstance().buildUrl(sessionPrefix, apiKey);

                String body = PluginBridge.getInstance().buildBody(context, query
                        , continuation, from, flagEnabled);

                client.setAction(new HttpConnection.ConnectionAction(payload, body));

                for (Map.Entry<String, String> header :
                        PluginBridge.getInstance().buildHeaders(query, context, brotliEnabled, altEncodingEnabled, hasContinuation, body, userAgent, clientVersion, log).entrySet()) {
                    client.setHeader(header.getKey(), header.getValue());
                }


            }


            final InputStream stream;
            client.connect();
            log.append(" bbc ");
            stream = client.getInputStream();

            // The ping covers request building, connecting and opening the stream, but not
            // parsing.
            long ping = System.currentTimeMillis() - startTime;
            log.append(";sbt ping:").append(ping).append("ms;");
            parseResults(stream, resultList, query);
            log.append(" finish ");

        } catch (SocketTimeoutException | SocketException | UnknownHostException e) {
            try {
                client.disconnect();
            }catch (Exception e2)
            {

            }
            log.append("6t");
            status = Result.Status.INTERNET;
        } catch (SSLException e) {
            try {
                client.disconnect();
            }catch (Exception e2)
            {

            }

            e.printStackTrace();
            long ping = System.currentTimeMillis() - startTime;
            log.append("; ping:").append(ping).append("ms;");
            log.append("6aayy:").append(e.getMessage()).append("|").append(e.getClass().getSimpleName());
            // sslRetries < 2 gives at most three attempts. The counter returns to 0 on giving up,
            // so the next failing search again gets two retries.
            if (sslRetries < 2) {
                sslRetries++;
                // wait needs the monitor of this, so it sits in a synchronized block. A notify on
                // this would cut the one-second pause short.
                synchronized (this) {
                    try {
                        this.wait(1000);
                    } catch (Exception e2) {

                    }
                }
                search(client, queryBase, query, resultList, from);
            } else {
                sslRetries = 0;
                status = Result.Status.SSL;
            }
        } catch (Exception e) {
            try {
                client.disconnect();
            }catch (Exception e2)
            {

            }

            e.printStackTrace();
            long ping = System.currentTimeMillis() - startTime;
            log.append("; ping:").append(ping).append("ms;");
            if(e.getMessage()!=null&&e.getMessage().contains("BRTL_EXC_")) {
                log.append("6aaef:").append(e.getMessage()).append("|").append(e.getClass().getSimpleName());
                // The flag stays false on this instance, so later searches from it also leave
                // brotli out.
                brotliEnabled = false;
                synchronized (this) {
                    try {
                        this.wait(1000);
                    } catch (Exception e2) {

                    }
                }
                search(client, queryBase, query, resultList, from);
            }
            else if(e.getMessage()!=null&&e.getMessage().contains(HttpConstants.getInstance().altEncodingError))
            {
                log.append("6aaefe:").append(e.getMessage()).append("|").append(e.getClass().getSimpleName());
                altEncodingEnabled = false;
                synchronized (this) {
                    try {
                        this.wait(1000);
                    } catch (Exception e2) {

                    }
                }
                search(client, queryBase, query, resultList, from);
            }
            else
            {
                log.append("6aae:").append(e.getMessage()).append("|").append(e.getClass().getSimpleName());
                status = Result.Status.UNKNOWN;
            }

        }
    }

    /**
     * from == 11 sends the stored continuation token instead of the query. The query goes through
     * JSONObject.quote, so a"b becomes "a\"b". continuation is inserted raw and must hold no quote
     * or backslash.
     */
    public final String buildPayload(String body, String query, int from)
    {
        final String jsonPayload =
                "{ "+
                        "\"context\": "
                + body
                + ", "
                + (from == 11 ?
                " \"continuation\": \"" + continuation + "\",\n"
                : (" \"query\": " + JSONObject.quote(query) + ",\n"))
                + "\"consentBumpParams\": { \"consentHostnameOverride\": \"https://www.youtube.com\", \"urlOverride\": \"\"} }";
        return jsonPayload;
    }

    public final String buildRequestBody(String query) throws Exception {
        // The toString round trip gives a separate copy, so the puts below never change the stored
        // context.
        JSONObject body = new JSONObject(this.context.toString());
        JSONObject client = body.getJSONObject(clientKey);

        JSONObject continuation = new JSONObject();

        // The query is placed into the path as given, with no URL encoding here.
        continuation.put(paramName, HttpConstants.getInstance().searchPath + query + querySuffix);
        continuation.put(valueKey, paramValue);

        client.put(continuationKey, continuation);
        client.put(trackingKey, HttpConstants.getInstance().baseUrl + HttpConstants.getInstance().searchPath + query + querySuffix);


        JSONObject userConfig = body.getJSONObject(settingsKey);
        userConfig.put(emptyArrayKeyOne, new JSONArray());
        userConfig.put(emptyArrayKeyTwo, new JSONArray());
        // The flag is written as the string "true", not a JSON boolean. flagParentKey must exist
        // only when flagEnabled is set.
        if (flagEnabled) {
            JSONObject requestData = body.getJSONObject(flagParentKey);
            requestData.put(flagKey, "true");
        }

        return body.toString();
    }

    public void parseResults(InputStream stream, ItemList<BaseView> resultList, String query) throws IOException {
        if(!PluginBridge.getInstance().isActive())
        {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                JSONObject response = new JSONObject(result.toString());

                // The count is compared as text, so only the exact string "0" means no results.
                final String estimatedResultCount = response.getString(resultCountKey);

                log.append("RES:> ").append(Base64.encodeToString(result.toString().getBytes(), Base64.URL_SAFE)).append("__");

                if(estimatedResultCount.equals("0"))
                {
                    status = Result.Status.NO_RESULTS;
                    log.append(" 044 ");
                    return;
                }

                // A first page carries contentsKey and a continuation page carries actionsKey.
                // When neither is present, nothing is added.
                if (!response.isNull(contentsKey)) {
                    JSONObject section = response.getJSONObject(contentsKey)
                            .getJSONObject(outerKey)
                            .getJSONObject(listKey);
                    JSONArray items;
                    try {
                        // When sectionKey is absent, the alternate section is used. If both are
                        // absent, the outer catch reports PARSER_ERROR.
                        items = section.getJSONObject(sectionKey).getJSONArray(contentsKey);
                    } catch (JSONException e) {
                        items = section.getJSONObject(altSectionKey).getJSONArray(contentsKey);
                    }
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject o = items.getJSONObject(i);
                        if (!o.isNull(groupKey)) {
                            JSONArray childs = o
                                    .getJSONObject(groupKey)
                                    .getJSONArray(contentsKey);
                            parseItems(childs, resultList);
                        } else if (!o.isNull(continuationItemKey)) {
                            continuation = o.getJSONObject(continuationItemKey)
                            .getJSONObject(continuationEndpointKey)
                                    .getJSONObject(continuationCommandKey)
                            .getString(continuationTokenKey);
                            pagingMode = continuationMode;
                            hasContinuation = true;
                        }
                        else if(!o.isNull(videoItemKey))
                        {
                            // Only a malformed video entry is skipped on its own. A malformed
                            // group or continuation entry aborts the whole page as PARSER_ERROR.
                            try {
                                JSONObject videoRenderer = o.getJSONObject(videoItemKey).getJSONObject(videoContentKey).getJSONObject(videoRendererKey);
                                final String videoId = videoRenderer.getString(idKey);

                                final String videoDuration = videoRenderer.getJSONObject(lengthKey).getJSONArray(lengthRunsKey).getJSONObject(0).getString(lengthTextKey);
                                final String videoTitle = videoRenderer.getJSONObject(titleKey).getJSONArray(titleRunsKey).getJSONObject(0).getString(titleTextKey);
                                BaseView v = new BaseView(4, videoId, videoTitle, HttpConstants.getInstance().baseUrl
                                        + watchPath + videoId);
                                v.productSource = videoDuration;
                                if (!videoRenderer.isNull(publishedKey)) {
                                    final String timestampText = videoRenderer.getJSONObject(publishedKey).getString(publishedTextKey);
                                    // Scaled by 1000, so a value of 1700 becomes 1,700,000.
                                    v.released = parseTimestamp(timestampText) * 1000;
                                }
                                resultList.add(v);
                            } catch(JSONException je) {
                                // incomplete entries are skipped
                            }

                        }

                    }
                } else if (!response.isNull(actionsKey)) {
                    JSONArray items = response.getJSONArray(actionsKey)
                            .getJSONObject(0)
                            .getJSONObject(appendActionKey)
                            .getJSONArray(continuationItemsKey);

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject o = items.getJSONObject(i);

                        if (!o.isNull(groupKey)) {
                            JSONArray childs = o
                                    .getJSONObject(groupKey)
                                    .getJSONArray(contentsKey);
                            parseItems(childs, resultList);
                        } else if (!o.isNull(continuationItemKey)) {
                            continuation = o.getJSONObject(continuationItemKey)
                                    .getJSONObject(continuationEndpointKey)
                                    .getJSONObject(continuationCommandKey)
                                    .getString(continuationTokenKey);
                            pagingMode = continuationMode;
                            hasContinuation = true;
                        }

                    }

                }

                // hasContinuation is not reset in this method, so a token from an earlier page can
                // still satisfy this check.
                if (hasContinuation && continuation != null) return;
                status = Result.Status.NO_CONTINUATIONS;
            }
            catch (Exception e)
            {
                status = Result.Status.PARSER_ERROR;
                log.append("err2:").append(e.getMessage()).append("|").append(e.getClass().getSimpleName()).append(";");
            }

        }
        else {
            ArrayList<String> list = new ArrayList<>();

            // __p slot 0 holds the status name, 1 the continuation token and 2 the paging mode.
            // __c[0] carries hasContinuation back.
            String[] __p = new String[20];
            boolean[] __c = new boolean[1];

            log.append(" 7.1");


            PluginBridge payloadProducer = PluginBridge.getInstance();
            StringBuilder xc = log;
            String agent = this.userAgent;
            // the loaded plugin parses the stream and fills list, __p and __c
            try {
                payloadProducer.pluginClass.getMethod("k", InputStream.class, ArrayList.class, StringBuilder.class,
                        String[].class, String.class, boolean[].class, String.class)
                        .invoke(payloadProducer.plugin, stream, list, xc, __p, query, __c, agent);
            } catch (Exception e) {
            }
            status = Result.Status.valueOf(__p[0]!=null?__p[0]: Result.Status.NONE.name());
            continuation = __p[1];
            pagingMode = __p[2];
            hasContinuation = __c[0];


            // A line that fails to split or parse is dropped, and the remaining lines are still
            // read.
            for (String line : list) {
                try {
                    // Pattern.quote is needed because | means alternation in a regex. Field 0 is
                    // the int type, 1 the id, 3 the title, 4 the URL, 5 released and 6
                    // productSource. Field 2 is not read. For example,
                    // "4|@|id|@|x|@|T|@|U|@|0|@|3:21".
                    String[] parts = line.split(Pattern.quote("|@|"));
                    BaseView v = new BaseView(Integer.parseInt(parts[0]), parts[1], parts[3], parts[4]);
                    v.productSource = parts[6];
                    v.released = Long.parseLong(parts[5]);
                    resultList.add(v);
                }catch(Exception e)
                {

                }
            }

        }
    }

}
