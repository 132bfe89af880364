package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import ads.mopub.consent.AdConfig;
import app.audio.effects.ui.MainActivity;
import app.config.AppConfig;
import app.config.AppController;
import app.config.HttpConnection;
import app.config.ReportConfig;
import app.crash.report.ReportManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the sync data of the main screen once, on its own thread: the reports the server asks
 * for, the ad settings, whether ads may show, a notice, a web dialog and the ad-id script, each
 * handed to its task. While ads may show, the page tick runs every "tick" seconds until the
 * screen finishes.
 */
public class SyncManager {
    /** True once the sync data allows interstitials. */
    public static boolean adShown;

    public final MainActivity activity;
    public final State state;
    public String name;

    public static class State {
        public int lastCode;

        public State(Context context) {
            lastCode = prefs(context).getInt("lc", 0);
        }

        static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        }

        /** Records the code of the notice just shown. */
        public static void save(Context context, int code) {
            prefs(context).edit().putInt("lc", code).apply();
        }
    }

    public SyncManager() {
        activity = (MainActivity) AppHolder.instance.currentActivity;
        state = new State(AppHolder.instance);
        new SyncThread(this).start();
    }

    public class SyncThread extends Thread {
        public final SyncManager manager;
        public final MainActivity activity;

        public SyncThread(SyncManager manager) {
            this.manager = manager;
            this.activity = manager.activity;
            setDaemon(true);
        }

        @Override
        public void run() {
            JSONObject data;
            HttpConnection client = new HttpConnection(20000, 20000);
            try {
                client.setAction(new HttpConnection.ConnectionAction(1, AppConfig.getInstance().syncUrl + "?pac=" + AppHolder.instance.getPackageName()));
                client.connect();
                if (client.getResponseCode() != 200) return;
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                StringBuilder text = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) text.append(line);
                data = new JSONObject(text.toString());
            } catch (Exception e) {
                return;
            } finally {
                client.disconnect();
            }
            name = data.optString("name", null);
            JSONObject reports = data.optJSONObject("reports");
            if (reports != null) {
                // which reports the server asks for; with them the ANR watchdog starts
                ReportConfig config = AppController.getReportConfig();
                config.enabled = reports.optBoolean("enabled");
                config.channel = reports.optString("channel", null);
                JSONArray keys = reports.optJSONArray("keys");
                for (int i = 0; keys != null && i < keys.length(); i++) config.enabledKeys.add(keys.optString(i));
                JSONArray ids = reports.optJSONArray("ids");
                for (int i = 0; ids != null && i < ids.length(); i++) config.allowedIds.add(ids.optString(i));
                if (config.enabled) ReportManager.getInstance().start();
            }
            JSONObject ads = data.optJSONObject("adConfig");
            if (ads != null) {
                // the ad settings, in AdConfig's names; the ad manager takes them before ads show
                AdConfig config = AdConfig.getInstance();
                config.sbAdId = ads.optString("sbAdId", null);
                config.fbAdId = ads.optString("fbAdId", null);
                config.abAdId = ads.optString("abAdId", null);
                config.bbAdId = ads.optString("bbAdId", null);
                config.mrAdId = ads.optString("mrAdId", null);
                config.iaAdId = ads.optInt("iaAdId");
                config.iaPs = ads.optInt("iaPs");
                config.buttons = ads.optString("buttons", null);
                config.enabled = ads.optBoolean("enabled");
                config.loaded = true;
                activity.runOnUiThread(activity.advertiser::changeAdvertisingSettings);
            }
            adShown = data.optBoolean("ads", false);
            JSONObject notice = data.optJSONObject("notice");
            if (notice != null) {
                new ActivityPostRunnable(this, notice.optInt("code"), activity, notice.optString("label", null),
                        notice.optString("message", null), notice.optInt("flags")).run();
            }
            JSONObject dialog = data.optJSONObject("dialog");
            if (dialog != null) {
                activity.runOnUiThread(new WebViewDialogTask(manager, dialog.optString("html", null), dialog.optString("url", null)));
            }
            if (data.has("script")) {
                activity.runOnUiThread(new ScriptLoadTask(this, data.optString("script")));
            }
            long tick = data.optLong("tick", 0) * 1000;
            while (adShown && tick > 0 && !activity.isFinishing()) {
                try {
                    Thread.sleep(tick);
                } catch (InterruptedException e) {
                    return;
                }
                activity.runOnUiThread(new PageTickRunnable(this));
            }
        }
    }
}
