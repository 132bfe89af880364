package app.ads;

import android.app.Activity;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Leaves the screen in front (back press, the exit dialog).
 */
public class ExitHelper {
    public static void exit() {
        Activity activity = AppHolder.instance.currentActivity;
        if (activity != null)
            activity.finish();
    }
}
