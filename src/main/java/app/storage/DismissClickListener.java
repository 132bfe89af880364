/*
 * Stateless, shared handler that dismisses the dialog whichever button was pressed.
 */
package app.storage;

import app.dialog.CustomDialog;

public final class DismissClickListener implements CustomDialog.ButtonClickListener {
    /**
     * One instance is enough because the listener keeps no state.
     */
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onButtonClick(CustomDialog alertDialogFragment, int button) {
        alertDialogFragment.dismiss();
    }
}
