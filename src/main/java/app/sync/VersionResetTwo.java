package app.sync;

import app.background.AppSettings2;
import app.background.PrefsBase;
import app.dialog.CustomDialog;

/**
 * Same effect as VersionResetOne and also ignores the index: it dismisses the dialog, then stores
 * 122 in the field and under "vrsn_cd".
 */
public final class VersionResetTwo implements CustomDialog.ButtonClickListener {

    public static final VersionResetTwo INSTANCE = new VersionResetTwo();

    @Override
    public final void onButtonClick(final CustomDialog dialog, final int index) {

        dialog.dismiss();

        final PrefsBase settings = AppSettings2.getInstance();

        settings.versionCode = 122;

        settings.sharedPrefs.edit().putInt("vrsn_cd", settings.versionCode).apply();
    }
}
