// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the banner view. b() asks no server: with a publisher id and an ad space id above 0 it answers
// with a blank banner, else with an error, through its listeners on the main thread.
package ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.banner.data.AdSettings;

import java.util.ArrayList;
import java.util.List;

public class h extends BaseBannerView {
    private final AdSettings adSettings = new AdSettings();
    private final List<AdListener> listeners = new ArrayList<>();
    private boolean destroyed;

    public h(Context context) {
        super(context);
    }

    public void setLocationUpdateEnabled(boolean enabled) {
    }

    public void setAutoReloadEnabled(boolean enabled) {
    }

    public void setAutoReloadFrequency(int seconds) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    /** addAdListener */
    public void a(AdListener listener) {
        listeners.add(listener);
    }

    public void setBannerStateListener(c.k.a.g listener) {
    }

    /** asyncLoadNewBanner */
    public void b() {
        final z banner = adSettings.b > 0 && adSettings.c_4 > 0 ? new z(null, 0)
                : new z("no ad space id", 3);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            for (AdListener listener : new ArrayList<>(listeners))
                listener.onReceiveAd(banner);
        });
    }

    /** destroy */
    public void d() {
        destroyed = true;
        listeners.clear();
    }
}
