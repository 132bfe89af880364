/*
 * Runs on the UI thread to show the storage permission dialog for the waiter's activity.
 */
package app.storage;

public class AccessRetry implements Runnable {
    public final AccessWaiter waiter;

    public AccessRetry(AccessWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        waiter.storage.showPermissionDialog(waiter.activity);
    }
}
