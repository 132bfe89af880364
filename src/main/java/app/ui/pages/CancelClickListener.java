/*
 * Stateless negative-button handler that only dismisses the dialog, so one shared INSTANCE serves
 * every dialog.
 */
package app.ui.pages;

import app.dialog.CustomDialog;

public final class CancelClickListener implements CustomDialog.ButtonClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onButtonClick(CustomDialog dialog, int n) {
        dialog.dismiss();
    }
}
