/*
 * Runnable that calls the host's onInterstitialReady and then dismisses its ImagePreviewTask
 * owner, in that order.
 */
package app.ads.listeners;

public final class DialogCompletionTask
    implements Runnable
{
    public final ImagePreviewTask owner;

    public DialogCompletionTask(ImagePreviewTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.host.onInterstitialReady();
        owner.dismiss();
    }
}
