package app.ads;

/**
 * The ad config's entry for this screen ("page>>..." in AdConfig.buttons), applied a second after
 * the screen opens: it turns on the back-press interstitial for the screen.
 */
public class FlagRunnable implements Runnable {
    public final AdActivity activity;
    public final String entry;

    public FlagRunnable(AdActivity activity, String entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (!activity.isFinishing())
            activity.showOnBack = true;
    }
}
