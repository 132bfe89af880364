package ads.mopub.consent;

import com.google.android.gms.ads.AdListener;

import c.f.b.c.a.e_2;
import c.f.b.c.a.m.c_2;
import c.f.b.c.g.a.vv1;
import c.f.b.c.g.a.wv1;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Admob;

/** MEDIUM RECTANGLE of Admob: loads it into secondaryBanner and hands it to the feed (slot 4). */
public class AdmobMrInitRunnable implements Runnable {
    public final Admob admob;
    public final int requestId;

    public AdmobMrInitRunnable(Admob admob, int requestId) {
        this.admob = admob;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        final c_2 view = new c_2(admob.activity);
        admob.secondaryBanner = view;
        view.setAdSizes(e_2.MEDIUM_RECTANGLE);
        view.setAdUnitId(admob.zoneId);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                admob.adContainer.onBannerRequestCompleted(1, requestId, 4, admob, null);
                if (!admob.adContainer.insertMediumRectangle(view))
                    admob.onSlotCleared(4);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                admob.adContainer.onBannerRequestCompleted(2, requestId, 4, admob, "MR+" + errorCode + "(" + admob.zoneId + ")");
                admob.onSlotCleared(4);
            }
        });
        view.a.h(new wv1(new vv1()));
    }
}
