// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// loads an interstitial. No server is asked: with a publisher id and an ad space id above 0 it is
// ready (listener c()), else it fails (listener e()), on the main thread.
package c.k.a.e0;

import android.os.Handler;
import android.os.Looper;

public class f_2 {
    private final d_2 interstitial;

    public f_2(d_2 interstitial) {
        this.interstitial = interstitial;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitial.destroyed)
                return;
            interstitial.ready = interstitial.c().b > 0 && interstitial.c().c_4 > 0;
            g listener = interstitial.d.b;
            if (listener == null)
                return;
            if (interstitial.ready)
                listener.c();
            else
                listener.e();
        });
    }
}
