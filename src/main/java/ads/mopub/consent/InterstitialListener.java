/*
 * Receives MoPub interstitial load callbacks and passes them on to mopub.adContainer: code 1 with
 * no text on load, and code 2 with an error description on failure. Reports are made only while
 * mopub.paused is set. The flag is cleared after each report, so only the first outcome is
 * delivered, and TimeoutTask then sees the flag cleared and does not report the same result again.
 */
package ads.mopub.consent;

import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Mopub;

/** BIG INTERSTITIAL **/

public class InterstitialListener implements MoPubInterstitial.InterstitialAdListener {

    public final Mopub mopub;
    public final int requestId;
    public final int slotIndex;

    public InterstitialListener(Mopub mopub, int i, int id) {
        this.mopub = mopub;
        this.requestId = i;
        this.slotIndex = id;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Once the flag has been cleared, a late load is only logged.
        if (mopub.paused) {
            // Recording the request id lets TimeoutTask tell that this request has already been
            // answered.
            mopub.placementIndex = requestId;
            mopub.adContainer.onBannerRequestCompleted(1, slotIndex, requestId, mopub, null);
            mopub.paused = false;
        }
        Log.e("ZZZZZZ", "MOPUB CACHING FS COMPLETED   " + mopub.placementId);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        if (mopub.paused) {
            mopub.placementIndex = requestId;

            String result;
            try {
                // An example result is "BIG+<code>|<name>(<key>)true". If a NullPointerException
                // is raised while building it, the text ends in " null" instead of the GDPR flag.
                result = "BIG+" + errorCode.getIntCode() + "|" + errorCode.toString() + "(" + mopub.networkKey + ")" + MoPub.getPersonalInformationManager().gdprApplies();
            } catch (NullPointerException ne) {
                result = "BIG+" + errorCode.getIntCode() + "|" + errorCode.toString() + "(" + mopub.networkKey + ") null";
            }
            mopub.adContainer.onBannerRequestCompleted(2, slotIndex, requestId, mopub,result);
            // The slot is cleared only after the failure has been reported.
            mopub.onSlotCleared(requestId);
            mopub.paused = false;
            Log.e("ZZZZZZ", "MOPUB CACHING FS FAILED   " + mopub.networkKey);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }
}
