package app.config;

import android.content.SharedPreferences;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Values the server's script sets (ym, scc, the script itself, the tab and page order in it) and
 * the chosen sort order, kept in the "a_c" preferences. configValue and rawValue are lastScript.
 */
public class AppController {
    public static AppController instance;
    public static final ReportConfig reportConfig = new ReportConfig();

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor settings;
    public final SharedPreferences.Editor editor;
    public int ym;
    public int sccCode;
    public int sortOrder;
    public String lastScript;

    public AppController() {
        prefs = AppHolder.instance.getSharedPreferences("a_c", 0);
        settings = editor = prefs.edit();
        ym = prefs.getInt("ym", 0);
        sccCode = prefs.getInt("scc", 0);
        sortOrder = prefs.getInt("ays", 0);
        lastScript = prefs.getString("sc", "");
    }

    public static AppController getInstance() {
        if (instance == null)
            instance = new AppController();
        return instance;
    }

    public static ReportConfig getReportConfig() {
        return reportConfig;
    }
}
