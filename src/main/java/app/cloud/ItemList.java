package app.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The backup's own store ("cloud_backup" preferences): the chosen provider, the backup switches
 * and the settings a restore brought back until the app restarts into them ("_glbl_prf_rest_",
 * "_app_pref_rest_" as JSON maps, "_restart_").
 */
public class ItemList {
    public static ItemList instance = new ItemList();
    public final SharedPreferences prefs = AppHolder.instance.getSharedPreferences("cloud_backup", Context.MODE_PRIVATE);

    /** The provider index: 0 Google Drive, 1 Dropbox, 2 Box, 3 OneDrive. */
    public int getIndex() {
        return prefs.getInt("_provider_", 2);
    }

    public void setIndex(int index) {
        prefs.edit().putInt("_provider_", index).apply();
    }

    /** A JSON object of strings as a map; an unreadable text gives an empty map. */
    public Map<String, String> parseMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
