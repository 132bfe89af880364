// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls. No
// server is asked. A banner's ad manager: h(request) answers on the main thread with a blank ad
// when the banner has an ad unit id, else with error 1 (invalid request).
package c.f.b.c.g.a;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import c.f.b.c.a.m.c_2;

public class yv1 {
    public ou1 h;
    private final c_2 view;

    public yv1(c_2 view) {
        this.view = view;
    }

    public void h(wv1 request) {
        ou1 ad = h = new ou1();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.destroyed || view.listener == null)
                return;
            if (TextUtils.isEmpty(view.adUnitId))
                view.listener.onAdFailedToLoad(1);
            else
                view.listener.onAdLoaded();
        });
    }
}
