// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls. No
// server is asked. InterstitialAd: load answers on the main thread, ready with an ad unit id, else
// error 1; f() (show) opens no screen.
package c.f.b.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import c.f.b.c.g.a.wv1;
import com.google.android.gms.ads.AdListener;

public class i {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public i(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(wv1 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(adUnitId);
            if (listener == null)
                return;
            if (loaded)
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(1);
        });
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /** show */
    public void f() {
        if (loaded && listener != null)
            listener.onAdOpened();
        loaded = false;
    }
}
