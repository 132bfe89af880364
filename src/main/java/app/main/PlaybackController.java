package app.main;

import android.app.Activity;

import app.ads.AdActivity;
import app.storage.CustomProgressDialog;

/**
 * Follows a library scan: the scanner sets the total, reports each step and ends it; when visible
 * the host activity shows it as a progress dialog. Scanner threads wait on lock.
 */
public class PlaybackController {
    public final Object lock = new Object();
    public Activity activity;
    public boolean visible;
    public CustomProgressDialog dialog;
    public int total;
    public int progress;
    public String text;

    public PlaybackController(Activity activity) {
        this(activity, false);
    }

    public PlaybackController(Activity activity, boolean visible) {
        attach(activity, visible, true);
    }

    /**
     * Moves the display to activity (a new screen took over the scan); reset starts the count
     * again.
     */
    public void attach(Activity activity, boolean visible, boolean reset) {
        final CustomProgressDialog old = dialog;
        if (old != null) this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                old.dismiss();
            }
        });
        this.activity = activity;
        this.visible = visible;
        dialog = null;
        if (reset) {
            total = 0;
            progress = 0;
            text = null;
        }
        refresh(false);
    }

    public void begin(int total) {
        this.total = total;
        progress = 0;
        refresh(false);
    }

    public void update(int progress, String text) {
        this.progress = progress;
        if (text != null) this.text = text;
        refresh(false);
    }

    /** percent of the total. */
    public void setProgress(int percent) {
        update(total * percent / 100, null);
    }

    public void end() {
        refresh(true);
    }

    public void refresh(final boolean done) {
        final Activity host = activity;
        if (!visible || !(host instanceof AdActivity)) return;
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    if (dialog != null) dialog.dismiss();
                    dialog = null;
                    return;
                }
                if (host.isFinishing()) return;
                if (dialog == null) {
                    dialog = new CustomProgressDialog((AdActivity) host, 1);
                    dialog.cancelOnTouchOutside = false;
                    ((AdActivity) host).showDialog(dialog);
                }
                if (text != null) dialog.setTitle(text);
                dialog.setAdjustRatio(total > 0 ? Math.min(1.0, progress / (double) total) : 0);
            }
        });
    }
}
