/*
 * Stateless handler that only dismisses the dialog, so the single INSTANCE can serve any dialog.
 */
package app.ads.listeners;

import app.dialog.CustomDialog;

public final class DismissClickListener implements CustomDialog.ButtonClickListener
{
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onButtonClick(CustomDialog dialog, int which)
    {
        dialog.dismiss();
    }
}
