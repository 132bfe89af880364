/*
 * Routes a neutral-button click either to dismissal or to a listener. In the listener case the
 * dialog is left open, so the listener decides when it closes.
 */
package app.dialog;

import android.view.View;

import java.util.Objects;

public final class NeutralButtonListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final CustomDialog.ButtonClickListener listener;

    public NeutralButtonListener(CustomDialog dialog, CustomDialog.ButtonClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog dialog = this.dialog;
        CustomDialog.ButtonClickListener listener = this.listener;
        Objects.requireNonNull(dialog);
        // With no listener the click only dismisses; otherwise the listener gets code 3.
        if (listener == null) {
            dialog.dismiss();
        } else {
            listener.onButtonClick(dialog, 3);
        }
    }
}
