/*
 * Dialog button handler that runs the stored action on any button. It does not dismiss the dialog
 * itself.
 */
package app.storage;

import app.dialog.CustomDialog;

public final class RunnableClickListener implements CustomDialog.ButtonClickListener  {
    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onButtonClick(CustomDialog customDialog, int button) {
        action.run();
    }
}
