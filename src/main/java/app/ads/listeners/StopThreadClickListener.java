/*
 * Button handler that asks a still-running ImagePreviewTask worker to stop by setting
 * stopRequested and interrupting it, then closes the dialog; a finished worker is left alone.
 */
package app.ads.listeners;

import app.dialog.CustomDialog;

public final class StopThreadClickListener
    implements CustomDialog.ButtonClickListener
{
    public final ImagePreviewTask owner;

    public StopThreadClickListener(ImagePreviewTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onButtonClick(CustomDialog dialog, int which)
    {
        ImagePreviewTask imagePreviewTask = owner;
        if(imagePreviewTask.worker.isAlive())
        {
            imagePreviewTask.stopRequested = true;
            imagePreviewTask.worker.interrupt();
        }

        dialog.dismiss();
    }
}
