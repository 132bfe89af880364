package app.ads;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.BannerAdManager;

/**
 * Runs the ads that showInterstitial asked for, once the consent page had its time: the in-app
 * banner (extra), the interstitial (mustShow: through the page's click limits in
 * AdActivity.handleAdRequest) and the back-press interstitial (backPress). forced, which every
 * caller sets, lets no request past those limits.
 */
public class BannerTask implements Runnable {
    public final AdActivity activity;
    public final boolean extra, mustShow, backPress;

    public BannerTask(AdActivity activity, boolean extra, boolean mustShow, boolean backPress, boolean forced) {
        this.activity = activity;
        this.extra = extra;
        this.mustShow = mustShow;
        this.backPress = backPress;
    }

    @Override
    public void run() {
        BannerAdManager advertiser = activity.advertiser;
        if (advertiser == null || activity.isFinishing())
            return;
        int requestId = activity.random.nextInt(Integer.MAX_VALUE);
        if (extra)
            advertiser.showInAppBanner(requestId);
        if (mustShow)
            activity.handleAdRequest();
        if (backPress)
            advertiser.cacheFullScreenBannerForBackPress(requestId);
    }
}
