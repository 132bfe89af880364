package platform.core.shared.support.kit.analytics;

import android.content.SharedPreferences;

import java.util.UUID;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * This install's id: made once at random and kept in the "c_i" preferences.
 */
public class ClientInfo {
    public static ClientInfo instance;

    public final String id;

    public ClientInfo() {
        SharedPreferences prefs = AppHolder.instance.getSharedPreferences("c_i", 0);
        String stored = prefs.getString("id", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("id", stored).apply();
        }
        id = stored;
    }

    public static ClientInfo getInstance() {
        if (instance == null)
            instance = new ClientInfo();
        return instance;
    }
}
