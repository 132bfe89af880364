/*
 * Loads app-wide preferences into public fields once and shares them through a single lazily
 * created instance. The constructor does all the reading, including a one-time migration of the
 * background setting. The setters write back through the inherited sharedPrefs. BackgroundPicker
 * reads backgroundId directly and changes it only through setBackgroundId, which keeps the field
 * and the stored value in step.
 */
package app.background;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.util.StringHelper;

public class AppSettings2 extends PrefsBase {

    public static AppSettings2 instance;

    public int dataVersion, launchStage, plSelectMode;

    public String scannerParams, sctCode;

    public long firstSeenTime;

    public int backgroundId;

    public AppSettings2() {
        // launchStage comes from "TI3" unless "TI2" holds 6, in which case it becomes 7 and is
        // stored under "TI3". Any other "TI2" value except -1 is overwritten with -1. Example:
        // TI2=3 with TI3 unset gives TI2=-1 and launchStage 0.
        launchStage = sharedPrefs.getInt("TI2", 0);
        if (launchStage == 6)
            sharedPrefs.edit().putInt("TI3", ++launchStage).apply();
        else {
            if (launchStage != -1)
                sharedPrefs.edit().putInt("TI2", -1).apply();

            launchStage = sharedPrefs.getInt("TI3", 0);
        }

        dataVersion = sharedPrefs.getInt("p_d_52", -1);

        sctCode = sharedPrefs.getString("SCT", "0");
        firstSeenTime = sharedPrefs.getLong("TFSV", 0);
        plSelectMode = sharedPrefs.getInt("pl_s_m", 1);
        scannerParams = sharedPrefs.getString("scnnr_prms", "");

        // migrate the old resource-id based background setting to a background number
        if ((backgroundId = sharedPrefs.getInt("bbb_imh_id", -1000)) == -1000) {
            // The sentinel -1000 means the new key was never written. The old key holds a resource
            // id, or else -1 or -2, which carry over unchanged.
            backgroundId = sharedPrefs.getInt("bcknd_img_id", -2);
            if (backgroundId != -1 && backgroundId != -2) {
                try {
                    // Maps the resource id back to its entry name, so "background7" gives 7. Any
                    // other name, or a failed lookup, falls back to -2.
                    String resourceName = AppHolder.instance.getResources().getResourceEntryName(backgroundId);
                    if (resourceName.startsWith("background"))
                        backgroundId = Integer.parseInt(resourceName.replace("background", ""));
                    else
                        backgroundId = -2;
                } catch (Exception ex) {
                    backgroundId = -2;
                }
                // The result is stored under the new key in both branches, so later constructions
                // skip the migration.
                StringHelper.putInt(sharedPrefs, "bbb_imh_id", backgroundId);
            } else
                StringHelper.putInt(sharedPrefs, "bbb_imh_id", backgroundId);
        }
    }

    public static AppSettings2 getInstance() {
        if (instance == null)
            instance = new AppSettings2();

        return instance;
    }

    public boolean hasDataVersion() {
        return dataVersion > 0;
    }

    public Theme getCustomTheme() {
        return new Theme(launchStage, sharedPrefs.getString("cstm_thm_dscrptn", ""));
    }

    public String getSctCode() {
        return sctCode;
    }

    public int getPlSelectMode() {
        return plSelectMode;
    }

    public int getLaunchStage() {
        return launchStage;
    }

    /**
     * True if a 4 appears anywhere in the code, so "14" also counts. The default "0" gives false.
     */
    public boolean isSctVariantFour() {
        return sctCode.contains("4");
    }

    @SuppressWarnings("ConstantConditions")
    public boolean isFirstLaunch() {
        // When launchFlags is below 1, the stored and in-memory data versions are both reset to
        // -1, so hasDataVersion then returns false.
        boolean firstLaunch = launchFlags < 1;

        Log.e("ZZZZZZZZZ", ":::::::::: first launch " +launchFlags);

        if (firstLaunch) {
            StringHelper.putInt(sharedPrefs, "p_d_52", dataVersion = -1);
        }

        return firstLaunch;
    }

    public boolean isUpdatePending() {
        try {
            PackageInfo pi = AppHolder.instance.getPackageManager().getPackageInfo(AppHolder.instance.
                    getPackageName(), 0);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy", Locale.getDefault());
            long upd = dateFormat.parse("20-5-2021").getTime();

            boolean isUpd = upd < pi.firstInstallTime;
            // On both paths the result is the stored "pl_upda" flag, which stays false until
            // markUpdated sets it.
            return sharedPrefs.getBoolean("pl_upda", false);
        } catch (Exception ex) {
            ex.printStackTrace();
            return sharedPrefs.getBoolean("pl_upda", false);
        }
    }

    public void setBackgroundId(int id) {
        StringHelper.putInt(sharedPrefs, "bbb_imh_id", backgroundId = id);
    }

    public void setDataVersion(int dversion) {
        int ver = dversion;
        Log.e("ZZZZZZZZZZ", " >>>>>>>>>>>>>>>>>>>>>> parsed " + ver);
        // Only positive versions are persisted. For example, setDataVersion(0) leaves a stored 3
        // in place but sets the field to -1, so hasDataVersion turns false.
        if (ver > 0)
            StringHelper.putInt(sharedPrefs, "p_d_52", ver);
        else
            ver = -1;

        this.dataVersion = ver;
    }

    public void setFirstSeenTime(long time) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("TFSV", firstSeenTime = time);
        editor.apply();
    }

    public void markUpdated() {
        sharedPrefs.edit().putBoolean("pl_upda", true).apply();
    }
}
