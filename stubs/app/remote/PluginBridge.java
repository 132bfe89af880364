// Stand-in for the search plugin: code the app downloads at run time and loads by reflection.
// That code is not part of the sources and cannot be had, so no plugin is ever loaded: isActive()
// is false and the searches build and parse their requests themselves.
package app.remote;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public class PluginBridge {
    private static final PluginBridge INSTANCE = new PluginBridge();
    public Class<?> pluginClass;
    public Object plugin;

    public static PluginBridge getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return plugin != null;
    }

    public String buildUrl(String prefix, String apiKey) {
        return prefix + apiKey;
    }

    public String buildBody(JSONObject context, String query, String continuation, int from, boolean flag) {
        return null;
    }

    public Map<String, String> buildHeaders(String query, JSONObject context, boolean brotli, boolean alt, boolean hasContinuation,
                                            String body, String userAgent, String clientVersion, StringBuilder log) {
        return Collections.emptyMap();
    }
}
