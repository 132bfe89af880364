package app.cloud;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * No network: the backup screen can do nothing, so it closes.
 */
public final class CancelListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public CancelListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
