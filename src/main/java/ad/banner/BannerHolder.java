/*
 * Keeps only a weak reference to a banner, so holders do not keep the banner from garbage
 * collection and readers must check get() for null.
 */
package ad.banner;

import ad.banner.internal.listener.BannerCallback;

import java.lang.ref.WeakReference;

public class BannerHolder implements BannerCallback {
    public WeakReference<BaseBannerView> bannerRef;

    public BannerHolder(BaseBannerView bannerView) {
        bannerRef = new WeakReference<>(bannerView);
    }
}
