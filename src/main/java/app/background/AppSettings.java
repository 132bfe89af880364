/*
 * Keeps the app's playback, effect, storage and interface options from the private
 * "RingtonePreference" preferences file in public fields. The constructor loads them once, and the
 * lazily created shared instance hands the same fields to every caller. Each setter writes its key
 * with apply() and then updates the matching field, so callers read the field rather than the
 * file. setPlaybackConfig links the playback config string to the stored player id and the UCH_MP
 * flag. getPath builds default media folders from the primary storage root when no path is stored.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.config.AppConfig;
import app.storage.AppUtils;
import app.storage.StorageAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class AppSettings {

    public final String tag = AppSettings.class.getSimpleName();

    /**
     * Set by getInstance on its first call; every later caller shares this object and its fields.
     */
    public static AppSettings instance;

    /**
     * Player id, one of 1, 2 or 5 as written by setPlaybackConfig and the playback radio listener;
     * the constructor loads 2 when nothing is stored.
     */
    public int mediaPlayerId;

    public short bassStrength;

    public String documentTreeUri;

    public SharedPreferences prefs;

    public String sharedIntDir;

    public String sharedExtDir;

    /**
     * Gson decodes into a raw ArrayList, so each element takes whatever type Gson picks for its
     * JSON value, not necessarily String.
     */
    public ArrayList<String> items;

    public int bassBoost;

    public int trebleBoost;

    public short virtualizerStrength;

    public boolean raHidden;

    public boolean bassBoostEnabled;

    public boolean eqEnabled;

    public boolean deleteDuplicates;

    /**
     * Field initializers run before the constructor body, so this one and the ones for okWma, fit,
     * userMediaId and audioScale are replaced by stored values or the constructor's defaults;
     * okWma, for example, ends up 0, not -1, when nothing is stored.
     */
    public float audioBalance = 0;

    public int exSortType;

    public int okWma = -1;

    public float systemLoudness;

    public long fit = -1;

    public String language;

    public String systemEqBands;

    public String ffmpegEqBands;

    /**
     * -1 means no direction has been chosen; isRtlSet tests for 0 or above and isRtl for exactly
     * 1.
     */
    public int rtlMode;

    public int userMediaId = -1;

    public float audioScale = 1;

    public String getFfmpegEqBands() {
        return ffmpegEqBands;
    }

    public boolean useMediaPlayer;

    public float ffmpegLoudness;

    public String toolbarConfig;

    public String playbackConfig;

    public int eqPreset;

    public int reverbPreset;

    /**
     * Each getter's second argument is the default used when that key has never been written.
     */
    public AppSettings() {
        prefs = AppHolder.instance.getSharedPreferences("RingtonePreference", Context.MODE_PRIVATE);
        eqEnabled = prefs.getBoolean("eqc", false);
        bassBoostEnabled = prefs.getBoolean("bbc", false);
        prefs.getBoolean("lec", false);
        eqPreset = prefs.getInt("eqp", 0);
        bassStrength = (short) prefs.getInt("bbs", 0);
        systemLoudness = prefs.getFloat("sys_le_gaine", 0);
        prefs.getBoolean("rbc", false);
        prefs.getBoolean("vrc", false);
        virtualizerStrength = (short) prefs.getInt("vrs", 0);
        reverbPreset = prefs.getInt("rbp", 0);
        audioScale = prefs.getFloat("A_S", 1);
        audioBalance = prefs.getFloat("A_B", 0);
        documentTreeUri = prefs.getString("open_document_tree", null);
        // a stored tree that can no longer be opened is forgotten
        if (documentTreeUri != null) {
            AppConfig.getInstance();
            // The "denied" marker is kept as it is, so only a real URI is checked; putString with
            // null removes the key, so the next start also reads null.
            if (!documentTreeUri.equals("denied")
                    && androidx.documentfile.provider.DocumentFile.fromTreeUri(AppHolder.instance,
                    Uri.parse(documentTreeUri)) == null) {
                documentTreeUri = null;
                prefs.edit().putString("open_document_tree", null).apply();
            }
        }

        raHidden = prefs.getBoolean("ra_hide", true);

        deleteDuplicates = prefs.getBoolean("dde", false);
        okWma = prefs.getInt("ok_wma", 0);
        exSortType = prefs.getInt("ex_srt_t", 2);
        // With no stored choice, the device's current language code is used.
        language = prefs.getString("app_lng", Locale.getDefault().getLanguage());
        rtlMode = prefs.getInt("rtl", -1);
        fit = prefs.getLong("FIT", -1L);
        userMediaId = prefs.getInt("UMID", -1);
        toolbarConfig = prefs.getString("TB_CNFG", "530124");

        bassBoost = prefs.getInt("FFMPG_BASS", 0);
        trebleBoost = prefs.getInt("FFMPG_TRBL", 0);
        ffmpegLoudness = prefs.getFloat("FFMPG_LE", 0);
        systemEqBands = prefs.getString("SYST_EQ_BAND", "");

        ffmpegEqBands = prefs.getString("FFMPG_EQ_BNDS", "");
        mediaPlayerId = prefs.getInt("U_MP_ID", 2);
        // If the stored JSON decodes to null the list is replaced, and malformed JSON is caught,
        // so items is never null after construction.
        try {
            String rJ = prefs.getString("SGGGGGG", "");
            com.google.gson.Gson gson = new com.google.gson.Gson();
            items = gson.fromJson(rJ, ArrayList.class);
            if (items == null) items = new ArrayList<>();
        } catch (Exception e) {
            items = new ArrayList<>();
        }

        useMediaPlayer = prefs.getBoolean("UCH_MP", false);
        playbackConfig = prefs.getString("PB_CNFG", "");
    }

    /**
     * A missing key reads as 1, so this stays true until setFirstRunState stores any other value.
     */
    public boolean isFirstRun() {
        return prefs.getInt("KKKK", 1) == 1;
    }

    public void setFirstRunState(int state) {
        prefs.edit().putInt("KKKK", state).apply();
    }

    /**
     * The first call builds the instance, which reads every preference through the constructor.
     */
    public static AppSettings getInstance() {
        return instance == null ? (instance = new AppSettings()) : instance;
    }

    /**
     * A stored path for the key always wins. Otherwise the four known keys get a folder under the
     * primary root, and any other key, "d_path" included, gets the music directory. For a root
     * "/sdcard" the separator is "/", so "alarm_path" gives "/sdcard/media/audio/Alarms/"; a root
     * already ending in "/" gets no second slash.
     */
    public String getPath(final String key) {
        String path = prefs.getString(key, null);
        if (null == path) {
            String defaultRoot = StorageAccess.getInstance().getPrimaryRoot();
            String separator = "/";
            if (defaultRoot.endsWith("/")) {
                separator = "";
            } else {
                AppConfig.getInstance();
            }
            defaultRoot = new StringBuilder(defaultRoot).append(separator).toString();
            switch (key) {
                case "notif_path":
                    path = defaultRoot + "media/audio/Notifications/";
                    break;
                case "ringtone_path":
                    path = defaultRoot + "media/audio/Ringtones/";
                    break;
                case "alarm_path":
                    path = defaultRoot + "media/audio/Alarms/";
                    break;
                case "music_path":
                    path = defaultRoot + "media/audio/Music/";
                    break;
                case "d_path":
                default:
                    path = StorageAccess.getInstance().getMusicDirectory();
                    break;
            }
        }
        // Without scoped storage the folder and its parents are created when absent; under scoped
        // storage the path is returned without touching the file system.
        if (!AppUtils.isScopedStorage()){
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return path;
    }

    public void setSharedExtDir(String dir) {
        prefs.edit().putString("shrd_ext_dir", dir).apply();
        sharedExtDir = dir;
    }

    public void setSharedIntDir(String dir) {
        prefs.edit().putString("shrd_int_dir", dir).apply();
        sharedIntDir = dir;
    }

    public void setOkWma(int j) {
        prefs.edit().putInt("ok_wma", j).apply();
        okWma = j;
    }

    /**
     * Returns "-" when no native crash text has been stored.
     */
    public String getNativeCrash() {
        return prefs.getString("NTV_CRSH", "-");
    }

    public void setDebugFile(String fileName) {
        prefs.edit().putString("DBG_FLE", fileName).apply();
    }

    public String getDebugFile() {
        return prefs.getString("DBG_FLE", "");
    }

    public int getOkWma() {
        return okWma;
    }

    public boolean isEqEnabled() {
        return eqEnabled;
    }

    // positions 0, 1 and 2 of the playback config stand for the player ids 1, 2 and 5
    public boolean isModeEnabled(int mode) {
        // Every '0' in the config is visited, not just the first, so several modes can be enabled
        // at once. For "102" the single zero sits at index 1, so only mode 2 gives true. Any mode
        // other than 1, 2 or 5 gives false.
        if (!playbackConfig.isEmpty() && playbackConfig.contains("0")) {
            int fIndex = -1;
            while ((fIndex = playbackConfig.indexOf("0", fIndex + 1)) != -1) {
                switch (mode) {
                    case 1:
                        if (fIndex == 0) return true;
                        break;
                    case 2:
                        if (fIndex == 1) return true;
                        break;
                    case 5:
                        if (fIndex == 2) return true;
                        break;
                }
            }
        }
        return false;
    }

    public boolean isRtl() {
        return rtlMode == 1;
    }

    /**
     * Stores the value under "FIT" and returns it, so a caller can assign and persist in one
     * expression.
     */
    public long setFit(long fitVal) {
        fit = fitVal;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("FIT", fit);
        editor.apply();
        return fit;
    }

    /**
     * Any stored tree URI counts except the "denied" marker; the constructor has already dropped
     * URIs that no longer open.
     */
    public boolean hasDocumentTree() {
        if (documentTreeUri != null) {
            AppConfig.getInstance();
            if (!documentTreeUri.equals("denied")) {
                return true;
            }
        }
        return false;
    }

    public boolean isRtlSet() {
        return rtlMode >= 0;
    }

    public void setBassBoostEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bbc", enabled);
        editor.apply();
        bassBoostEnabled = enabled;
    }

    /**
     * && binds tighter than ||, so an empty current config is always replaced. Otherwise the new
     * one is stored only when it differs and either useMediaPlayer is false or one of the two
     * strings holds a '0'. With useMediaPlayer true and no '0' in either string, a different
     * config is ignored.
     */
    public void setPlaybackConfig(String newConfig) {
        if (playbackConfig.isEmpty()
                || !playbackConfig.equals(newConfig)
                && (!useMediaPlayer || newConfig.contains("0") || playbackConfig.contains("0"))) {
            prefs.edit().putString("PB_CNFG", newConfig).apply();
            playbackConfig = newConfig;
            int id;
            // The first '0' maps its position to an id: 0 gives 1, 1 gives 2, 2 gives 5 and any
            // other position gives 2.
            if (playbackConfig.contains("0")) {
                int fIndex = playbackConfig.indexOf("0");
                switch (fIndex) {
                    case 0:
                        id = 1;
                        break;
                    case 1:
                        id = 2;
                        break;
                    case 2:
                        id = 5;
                        break;
                    default:
                        id = 2;
                }
                // When that id is the current player or useMediaPlayer is false, the id is
                // recomputed from the first '2', or else the last '1' (-1 if neither, which gives
                // 2), and useMediaPlayer is cleared in the field and in prefs. Example: "021" with
                // useMediaPlayer false gives 1 from the '0', then the '2' at index 1 stores id 2.
                if (id == mediaPlayerId || !useMediaPlayer) {
                    if (playbackConfig.contains("2")) {
                        fIndex = playbackConfig.indexOf("2");
                    } else {
                        fIndex = playbackConfig.lastIndexOf("1");
                    }
                    switch (fIndex) {
                        case 0:
                            id = 1;
                            break;
                        case 1:
                            id = 2;
                            break;
                        case 2:
                            id = 5;
                            break;
                        default:
                            id = 2;
                    }
                    prefs.edit().putInt("U_MP_ID", id).apply();
                    mediaPlayerId = id;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("UCH_MP", false);
                    editor.apply();
                    useMediaPlayer = false;
                }
            } else if (playbackConfig.contains("2")) {
                int fIndex = playbackConfig.indexOf("2");
                switch (fIndex) {
                    case 0:
                        id = 1;
                        break;
                    case 1:
                        id = 2;
                        break;
                    case 2:
                        id = 5;
                        break;
                    default:
                        id = 2;
                }
                prefs.edit().putInt("U_MP_ID", id).apply();
                mediaPlayerId = id;
            }
        }
    }
}
