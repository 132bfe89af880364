package app.sync;

/**
 * When the main screen shows an interstitial: the ad-id script lists the pages that may show one,
 * and on such a page every interval-th tick does.
 */
public class FeedAds {
    public int[] ids = new int[0];
    public int ticks;

    public void onIdsLoaded(int[] ids) {
        this.ids = ids == null ? new int[0] : ids;
    }

    public boolean shouldShowAd(int page, int interval) {
        for (int id : ids) {
            if (id == page && ++ticks >= interval) {
                ticks = 0;
                return true;
            }
        }
        return false;
    }
}
