/*
 * Applies a language picked in the settings dialog. It saves the code, clears the stored text
 * direction, rebuilds AppConfig, marks a restart as pending and recreates the settings screen.
 */
package app.background;

import android.content.SharedPreferences;

import app.config.AppConfig;
import app.dialog.CustomDialog;
import app.theme.settings.SettingsActivity;

public final class LanguageSelectListener implements CustomDialog.ItemSelectListener {
    public final SettingsActivity activity;

    public LanguageSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(final CustomDialog dialog, int position, long id) {
        AppSettings appSettings = activity.localeConfig;
        appSettings.prefs.edit().putString("app_lng", activity.languageCodes[position]).apply();
        appSettings.language = activity.languageCodes[position];
        // With rtl at -1, isRtlSet is false, so no earlier direction choice carries over to the
        // new language.
        appSettings.rtlMode = -1;
        SharedPreferences.Editor editor = appSettings.prefs.edit();
        editor.putInt("rtl", -1);
        editor.apply();
        AppConfig.instance = new AppConfig();
        dialog.dismiss();
        SettingsActivity.restartPending = true;
        activity.recreate();
    }
}
