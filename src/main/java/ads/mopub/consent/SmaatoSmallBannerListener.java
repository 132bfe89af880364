package ads.mopub.consent;

import ad.banner.AdListener;
import ad.banner.z;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Smaato;

/** SMALL BANNER of Smaato: shows the received banner, or hands the error to handleBannerError. */
public class SmaatoSmallBannerListener implements AdListener {
    public final Smaato smaato;
    public final int requestId;

    public SmaatoSmallBannerListener(Smaato smaato, int requestId) {
        this.smaato = smaato;
        this.requestId = requestId;
    }

    @Override
    public void onReceiveAd(z banner) {
        if (smaato.smallBanner == null)
            return;
        if (banner.a()) {
            smaato.showBanner(smaato.smallBanner, smaato.bannerLayoutParams);
            smaato.adContainer.onBannerRequestCompleted(1, requestId, 0, smaato, null);
        } else
            smaato.handleBannerError(banner, requestId);
    }
}
