package ads.mopub.consent;

import com.google.android.gms.ads.AdListener;

import c.f.b.c.a.i;
import c.f.b.c.g.a.vv1;
import c.f.b.c.g.a.wv1;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Admob;

/** BIG INTERSTITIAL of Admob: loads it for slot 1 and reports the outcome. */
public class AdmobInterstitialRunnable implements Runnable {
    public final Admob admob;
    public final int requestId;

    public AdmobInterstitialRunnable(Admob admob, int requestId) {
        this.admob = admob;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        final i interstitial = new i(admob.activity);
        admob.interstitial = interstitial;
        interstitial.setAdUnitId(admob.extraId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                admob.adContainer.onBannerRequestCompleted(1, requestId, 1, admob, null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                admob.adContainer.onBannerRequestCompleted(2, requestId, 1, admob, "BIG+" + errorCode + "(" + admob.extraId + ")");
                if (admob.interstitial == interstitial)
                    admob.onSlotCleared(1);
            }
        });
        interstitial.loadAd(new wv1(new vv1()));
    }
}
