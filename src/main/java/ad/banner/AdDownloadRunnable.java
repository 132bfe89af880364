package ad.banner;

import ad.banner.internal.request.AdDownloader;
import ad.banner.internal.request.DownloadTask;

import java.lang.ref.WeakReference;

/**
 * Runnable that starts a download task for the AdDownloader of the held banner.
 */
public class AdDownloadRunnable implements Runnable {

    public final BannerHolder bannerHolder;

    /**
     * Construct a new Runnable for the banner of the given holder.
     *
     * @param bannerHolder holder of the banner view
     */
    public AdDownloadRunnable(BannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
    }

    @Override
    public void run() {
        WeakReference<BaseBannerView> bannerRef = bannerHolder.bannerRef;
        if (bannerRef == null) {
            return;
        }
        BaseBannerView banner = bannerRef.get();
        if (banner == null) {
            return;
        }
        if (banner.getAdDownloader() == null) {
            return;
        }
        AdDownloader adDownloader = (AdDownloader) banner.getAdDownloader();
        new DownloadTask(adDownloader).start();
    }
}
