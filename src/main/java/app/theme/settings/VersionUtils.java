package app.theme.settings;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.background.AppSettings;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Version and layout-direction checks shared by the screens (also spelled RtlUtils).
 */
public class VersionUtils {
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** The user's choice when one is stored, else the layout direction of the configuration. */
    public static boolean isRtl() {
        AppSettings settings = AppSettings.getInstance();
        if (settings.isRtlSet()) return settings.isRtl();
        return AppHolder.instance.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean hasFullStorageAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
    }

    public static String getString(int id) {
        return AppHolder.instance.getLocalizedString(id);
    }
}
