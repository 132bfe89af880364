// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the settings of a banner or interstitial: dimension, publisher id and ad space id.
package ad.banner.data;

import ad.banner.a_2;

public class AdSettings {
    public a_2 a;
    public long b;
    public long c_4;
}
