package ads.mopub.consent;

import ad.banner.AdListener;
import ad.banner.z;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Smaato;

/** MEDIUM RECTANGLE of Smaato: hands the received banner to the feed, or reports the failure. */
public class SmaatoMrListener implements AdListener {
    public final Smaato smaato;
    public final int requestId;

    public SmaatoMrListener(Smaato smaato, int requestId) {
        this.smaato = smaato;
        this.requestId = requestId;
    }

    @Override
    public void onReceiveAd(z banner) {
        if (smaato.mediumRectangleBanner == null)
            return;
        if (banner.a()) {
            smaato.adContainer.onBannerRequestCompleted(1, requestId, 4, smaato, null);
            if (!smaato.adContainer.insertMediumRectangle(smaato.mediumRectangleBanner))
                smaato.onSlotCleared(4);
        } else {
            smaato.adContainer.onBannerRequestCompleted(2, requestId, 4, smaato, "MR+" + banner.l().a + "|" + banner.b() + "(" + smaato.portraitSpaceId + ")");
            smaato.onSlotCleared(4);
        }
    }
}
