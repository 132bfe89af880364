package app.cloud;

import app.cloud.backup.PlaylistSyncer;

import app.backup.ui.BackupActivity;
import app.dialog.CustomDialog;

/**
 * A failed backup or restore is given up: it won't resume at the next start.
 */
public final class CloseListener implements CustomDialog.ButtonClickListener {
    public final BackupActivity activity;

    public CloseListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        PlaylistSyncer manager = activity.backupController;
        manager.backupState.set(manager.getErrorCode(), 0, false, 0);
    }
}
