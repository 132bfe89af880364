// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the interstitial: d() tells whether it is ready, b() destroys it; d.b is its listener.
package c.k.a.e0;

import android.content.Context;

import ad.banner.data.AdSettings;

public class d_2 {
    public final Holder d = new Holder();
    private final AdSettings settings = new AdSettings();
    boolean ready;
    boolean destroyed;

    public d_2(Context context) {
    }

    public AdSettings c() {
        return settings;
    }

    public boolean d() {
        return ready && !destroyed;
    }

    public void b() {
        destroyed = true;
    }

    public static class Holder {
        public g b;
    }
}
