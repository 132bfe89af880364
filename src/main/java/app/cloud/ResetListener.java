package app.cloud;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * The store holds an earlier backup: this device's backup replaces it.
 */
public final class ResetListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public ResetListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        activity.backupController.resumeSync(true, 0);
    }
}
