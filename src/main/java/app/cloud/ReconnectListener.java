package app.cloud;

import android.content.Intent;
import android.provider.Settings;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * No network: opens the network settings; their return (5555) redraws the screen.
 */
public final class ReconnectListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public ReconnectListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 5555);
    }
}
