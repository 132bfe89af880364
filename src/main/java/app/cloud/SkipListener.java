package app.cloud;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * The store holds an earlier backup: no backup now, that one is restored instead.
 */
public final class SkipListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public SkipListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        activity.backupController.startRestore();
    }
}
