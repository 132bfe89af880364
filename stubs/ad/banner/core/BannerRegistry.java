// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the banners shown, per package.
package ad.banner.core;

import ad.banner.BaseBannerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerRegistry {
    private static final BannerRegistry instance = new BannerRegistry();
    private final Map<String, List<BaseBannerView>> banners = new HashMap<>();

    public static BannerRegistry getInstance() {
        return instance;
    }

    public synchronized void removeBanner(String packageName, BaseBannerView banner) {
        List<BaseBannerView> list = banners.get(packageName);
        if (list != null)
            list.remove(banner);
    }
}
