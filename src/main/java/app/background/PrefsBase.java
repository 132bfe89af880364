/*
 * Abstract base that loads play position, play mode, sort modes, launch flags and a version code
 * from two private preferences files when constructed. Missing keys take the constructor's
 * defaults: play mode 3, letter sort mode 2, the other sort modes 1, and versionCode -1 until one
 * is stored.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public abstract class PrefsBase {
    public SharedPreferences sharedPrefs;
    public SharedPreferences langPrefs;

    public int versionCode;

    public int letterSortMode;

    public int launchFlags;

    public int playPosition;
    public int playMode;

    public int folderSortMode;

    public int artistSortMode;

    public int albumSortMode;

    public PrefsBase() {
        sharedPrefs = AppHolder.instance.getSharedPreferences("s_p_p", Context.MODE_PRIVATE);
        langPrefs = AppHolder.instance.getSharedPreferences("l_p_n", Context.MODE_PRIVATE);
        playPosition = sharedPrefs.getInt("PP", 0);
        playMode = sharedPrefs.getInt("PM", 3);

        letterSortMode = sharedPrefs.getInt("ltr_s_m", 2);
        folderSortMode = sharedPrefs.getInt("fol_s_m", 1);
        artistSortMode = sharedPrefs.getInt("art_s_m", 1);
        albumSortMode = sharedPrefs.getInt("alb_s_m", 1);

        launchFlags = sharedPrefs.getInt("FL", 0);
        // the flags are moved from the shared prefs to the language prefs
        if (launchFlags == 0) {
            // A zero in the shared file, whether stored or missing, means the value comes from the
            // language file; OR-ing with 0 simply copies it.
            launchFlags = launchFlags | langPrefs.getInt("FL", 0);
        } else {

            // A non-zero value found in the shared file is copied across and then removed there,
            // so later constructions take the first branch and read it from the language file.
            SharedPreferences.Editor editor = langPrefs.edit();

            editor.putInt("FL", launchFlags);
            editor.apply();
            editor = sharedPrefs.edit();
            editor.remove("FL");
            editor.apply();
        }

        versionCode = sharedPrefs.getInt("vrsn_cd", -1);
    }

    /**
     * Shortcut to the AppSettings2 singleton accessor.
     */
    public static AppSettings2 getSettings() {
        return AppSettings2.getInstance();
    }

    public int getAlbumSortMode() {
        return albumSortMode;
    }

    public int getArtistSortMode() {
        return artistSortMode;
    }

    public int getFolderSortMode() {
        return folderSortMode;
    }

    public int getLetterSortMode() {
        return letterSortMode;
    }
}
