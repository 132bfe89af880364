package app.ads;

import app.dialog.CustomDialog;

/**
 * The exit dialog's OK: close it and leave.
 */
public class ActionListener implements CustomDialog.ButtonClickListener {
    public final AdActivity activity;

    public ActionListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        dialog.dismiss();
        ExitHelper.exit();
    }
}
