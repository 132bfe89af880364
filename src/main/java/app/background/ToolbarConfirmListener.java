/*
 * Confirms the toolbar layout chosen in the tab organizer. It stores the config string under
 * "TB_CNFG" and in the shared AppSettings, then closes the screen with RESULT_OK.
 */
package app.background;

import android.app.Activity;

import app.dialog.CustomDialog;
import app.theme.settings.TabOrganizerActivity;

public final class ToolbarConfirmListener implements CustomDialog.ButtonClickListener {
    public final TabOrganizerActivity activity;
    /**
     * Fixed when the listener is built, so a later change on the screen needs a new listener to be
     * saved.
     */
    public final String toolbarConfig;

    public ToolbarConfirmListener(TabOrganizerActivity activity, String toolbarConfig) {
        this.activity = activity;
        this.toolbarConfig = toolbarConfig;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.prefs.edit().putString("TB_CNFG", toolbarConfig).apply();
        appSettings.toolbarConfig = toolbarConfig;
        activity.setResult(Activity.RESULT_OK);
        dialog.dismiss();
        activity.finish();
    }
}
