// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the banner state listener (landing page opened, closed).
package c.k.a;

import ad.banner.BaseBannerView;

public interface g {
    void b(BaseBannerView banner);

    void c(BaseBannerView banner);
}
