package app.cloud;

import android.content.Intent;
import android.provider.Settings;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * Wi-Fi only, but no Wi-Fi: opens the Wi-Fi settings; their return (5555) redraws the screen.
 */
public final class ConfirmListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public ConfirmListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 5555);
    }
}
