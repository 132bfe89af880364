package app.sync;

import app.background.AppSettings2;
import app.background.PrefsBase;
import app.dialog.CustomDialog;

/**
 * Stateless shared listener: any button dismisses the dialog and sets version code 122, in memory
 * and under "vrsn_cd".
 */
public final class VersionResetOne implements CustomDialog.ButtonClickListener {

    public static final VersionResetOne INSTANCE = new VersionResetOne();

    @Override
    public final void onButtonClick(final CustomDialog dialog, final int index) {

        dialog.dismiss();

        final PrefsBase settings = AppSettings2.getInstance();

        settings.versionCode = 122;

        settings.sharedPrefs.edit().putInt("vrsn_cd", settings.versionCode).apply();
    }
}
