package ads.mopub.consent;

import com.mopub.mobileads.MoPubInterstitial;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Mopub;

/** Timeout for big interstitial **/

public class TimeoutTask implements Runnable {
    public final Mopub mopub;
    public final int slotIndex;
    public final int resultCode;
    public final int requestId;
    /** False for a request that came while another load was in flight; it is answered here. */
    public final boolean startsLoad;

    /**
     * requestId always equals slotIndex. Arguments follow InterstitialListener's order: resultCode
     * where it passes slotIndex, slotIndex where it passes requestId.
     */
    public TimeoutTask(Mopub mopub, int slotIndex, int resultCode, boolean startsLoad) {
        this.mopub = mopub;
        this.startsLoad = startsLoad;
        this.slotIndex = slotIndex;
        this.resultCode = resultCode;
        requestId = slotIndex;
    }

    @Override
    public void run() {
        // Still paused means no listener has reported yet. The timeout clears the flag, then
        // reports success if the interstitial is ready anyway, failure otherwise.
        if (mopub.paused) { // if paused
            mopub.paused = false;

            MoPubInterstitial interstitial = mopub.interstitial;
            if (interstitial!=null && interstitial.isReady()) {
                mopub.adContainer.onBannerRequestCompleted(1, resultCode, slotIndex, mopub, null);
            } else {
                mopub.adContainer.onBannerRequestCompleted(2, resultCode, slotIndex, mopub,"BIG+ timeout(" + mopub.placementId + ")");
                mopub.onSlotCleared(slotIndex);
            }

        } else if (mopub.placementIndex!=requestId || !startsLoad) {
            // Not paused, but placementIndex differs from requestId, or this request came during
            // another load, so the last listener report was not for it; the state is reported here.
            MoPubInterstitial interstitial = mopub.interstitial;
            if (interstitial!=null && interstitial.isReady()) {
                mopub.adContainer.onBannerRequestCompleted(1, resultCode, slotIndex, mopub, null);
            } else {
                mopub.adContainer.onBannerRequestCompleted(2, resultCode, slotIndex, mopub,"BIG+ timeout(" + mopub.placementId + ")");
                mopub.onSlotCleared(slotIndex);
            }
        }
    }
}
