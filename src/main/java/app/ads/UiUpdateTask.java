package app.ads;

/**
 * The UI step after a piece of work: the dialog in front (such as the "please wait" progress
 * dialog) closes.
 */
public class UiUpdateTask implements Runnable {
    public final AdActivity activity;

    public UiUpdateTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissCurrentDialog();
    }
}
