/*
 * Dialog button handler whose behavior is fixed at construction: it finishes the given activity
 * when the flag is set, and otherwise only dismisses the dialog. The button index is ignored.
 */
package app.storage;

import app.ads.AdActivity;
import app.dialog.CustomDialog;

public final class FinishClickListener implements CustomDialog.ButtonClickListener {
    public final boolean finishActivity;
	public final AdActivity activity;

    public FinishClickListener(boolean finishActivity, AdActivity activity) {
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(CustomDialog alertDialogFragment, int button) {
        if (this.finishActivity) {
            this.activity.finish();
        } else {
            alertDialogFragment.dismiss();
        }
    }
}
