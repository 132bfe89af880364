/*
 * Waits up to 1100 ms on its own monitor, then checks whether the activity is still not paused and
 * no document tree is stored, and in that case posts AccessRetry to show the permission dialog.
 */
package app.storage;

import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

public class AccessWaiter implements Runnable {
    public final BaseActivity activity;
    public final ExternalStorage storage;

    public AccessWaiter(ExternalStorage storage, BaseActivity activity) {
        this.storage = storage;
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (this) {

            try {
                // The wait runs on its own thread, so the UI thread is not blocked; an interrupt
                // is only printed.
                wait(1100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // fall back to the dialog when the access screen did not show up
        if (!activity.paused) {
            if (!storage.settings.hasDocumentTree()) {
                activity.runOnUiThread(new AccessRetry(this));
            }
        }
    }
}
