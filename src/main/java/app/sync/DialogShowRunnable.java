package app.sync;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;
import app.ads.AdActivity;
import app.storage.NoticeDialog;

public final class DialogShowRunnable implements Runnable {

    public final SyncManager.SyncThread parent;

    public final int code;
    public final int flags;

    public final BaseActivity activity;

    public final String label;
    public final String message;

    public DialogShowRunnable(final SyncManager.SyncThread parent, final int code, final BaseActivity activity,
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
        final AdActivity host = activity;

        int current;
        final boolean changed;
        // Codes 555 and 666 always count as new; others only when they differ from the last one
        if(code != 555 && code != 666 && (current = parent.manager.state.lastCode) != 0 && current == code) {
            changed = false;
        }
        else {
            changed = true;
        }

        // In restricted mode only code 777 is shown
        if(AppHolder.instance.restricted ? code == 777 : changed) {
            final String name = parent.manager.name;
            host.showDialog(new NoticeDialog(host, label, message, code, flags));
        }
    }
}
