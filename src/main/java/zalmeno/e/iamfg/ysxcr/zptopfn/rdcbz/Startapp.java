package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import app.ads.AdActivity;
import ads.mopub.consent.AdHolder;
import platform.core.shared.support.kit.ads.BaseParticipant;

/**
 * The default participant, for "startapp" entries and for networks whose class is missing or
 * failed to build. It has no SDK: it is always disabled and answers every request as failed, so
 * the waterfall moves on to the next network.
 */
public class Startapp extends BaseParticipant {

    public Startapp(AdActivity activity, String[] entry, BannerAdManager adContainer, AdHolder holder) {
        super(activity, entry, adContainer, holder);
        disabled = true;
    }

    @Override
    public String getNetworkType() {
        return "Startapp";
    }
}
