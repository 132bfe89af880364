/*
 * Dialog button handler that closes the tab organizer screen with RESULT_CANCELED, dismissing the
 * dialog before the activity finishes.
 */
package app.background;

import android.app.Activity;

import app.dialog.CustomDialog;
import app.theme.settings.TabOrganizerActivity;

public final class CancelListener implements CustomDialog.ButtonClickListener {
    public final TabOrganizerActivity activity;

    public CancelListener(TabOrganizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(CustomDialog dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        dialog.dismiss();
        activity.finish();
    }
}
