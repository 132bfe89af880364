// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the base banner view.
package ad.banner;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

public class BaseBannerView extends RelativeLayout {
    public Handler bannerAnimatorHandler;
    private final BannerState bannerState = new BannerState();
    private Object adDownloader;

    public BaseBannerView(Context context) {
        super(context);
    }

    public void setBannerAnimatorHandler(Handler handler) {
        bannerAnimatorHandler = handler;
    }

    public Handler getBannerAnimatorHandler() {
        return bannerAnimatorHandler;
    }

    public void reloadBanner() {
    }

    public String getCurrentPackage() {
        return getContext().getPackageName();
    }

    public void onBannerClosed() {
    }

    public BannerState getBannerState() {
        return bannerState;
    }

    public Object getAdDownloader() {
        return adDownloader;
    }

    /** Closed flag and the count of steps the banner has advanced. */
    public static class BannerState {
        public boolean closed;
        public int step;

        public void markClosed() {
            closed = true;
        }

        public void advance() {
            step++;
        }
    }
}
