package app.sync;

import app.audio.effects.ui.MainActivity;

public final class PageTickRunnable implements Runnable {

    public final SyncManager.SyncThread parent;

    public PageTickRunnable(final SyncManager.SyncThread parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {

        final MainActivity activity = parent.manager.activity;

        // Skips when suspended or when views are missing. Only the online page (type 5) shows it.
        if(!activity.paused && activity.pagerAdapter != null && activity.viewPager != null &&
           activity.pagerAdapter.isTypeAt(activity.viewPager.getCurrentItem(), 5)) {
            activity.showInterstitial(true, true, true, true);
        }
    }
}
