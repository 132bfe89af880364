package app.sync;

import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

/**
 * Forwards its fields unchanged to DialogShowRunnable.
 */
public final class ActivityPostRunnable implements Runnable {

    public final SyncManager.SyncThread parent;

    public final BaseActivity activity;

    public final int code;
    public final int flags;

    public final String label;
    public final String message;

    public ActivityPostRunnable(final SyncManager.SyncThread parent, final int code, final BaseActivity activity,
                                final String label, final String message, final int flags) {
        this.parent = parent;

        this.code = code;

        this.activity = activity;

        this.label = label;
        this.message = message;

        this.flags = flags;
    }

    @Override
    public final void run() {
        // runOnUiThread runs at once when already on the UI thread and otherwise queues, so the
        // dialog is always built there.
        activity.runOnUiThread(new DialogShowRunnable(parent, code, activity, label, message, flags));
    }
}
