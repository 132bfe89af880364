package app.cloud;

import app.cloud.backup.PlaylistSyncer;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * A backup or restore failed in a way that may pass: tries it again.
 */
public final class RetryListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public RetryListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        PlaylistSyncer manager = activity.backupController;
        if (manager.getErrorCode() == 4) manager.startRestore();
        else manager.resumeSync(false, manager.getErrorCode());
    }
}
