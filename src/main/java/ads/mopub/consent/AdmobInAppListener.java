package ads.mopub.consent;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Admob;

/** SMALL BANNER of Admob: shows the loaded banner, or reports the failure and clears slot 0. */
public class AdmobInAppListener extends AdListener {
    public final Admob admob;
    public final int requestId;

    public AdmobInAppListener(Admob admob, int requestId) {
        this.admob = admob;
        this.requestId = requestId;
    }

    @Override
    public void onAdLoaded() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,
                (int) (50 * admob.activity.getResources().getDisplayMetrics().density));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        admob.showBanner(admob.banner, layoutParams);
        admob.adContainer.onBannerRequestCompleted(1, requestId, 0, admob, null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        admob.adContainer.onBannerRequestCompleted(2, requestId, 0, admob, errorCode + "(" + admob.zoneId + ")");
        admob.onSlotCleared(0);
    }
}
