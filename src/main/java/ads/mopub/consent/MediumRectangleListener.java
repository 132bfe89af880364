/*
 * Reports medium rectangle banner results to mopub.adContainer, always under slot 4. Unlike the
 * interstitial listener, it has no paused check, so every callback is reported.
 */
package ads.mopub.consent;

import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Mopub;

/** MEDIUM RECTANGLE **/

public class MediumRectangleListener implements MoPubView.BannerAdListener {
    public final Mopub mopub;
    public final int requestId;

    public MediumRectangleListener(Mopub mopub, int id) {
        this.mopub = mopub;
        this.requestId = id;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.e("ZZZZZZ","******* MOPUB MR SUCCESS     requestID: "+requestId);
        // Success is reported first, and only then is the view inserted. If the container refuses
        // the view, slot 4 is cleared even though success was already reported.
        mopub.adContainer.onBannerRequestCompleted(1, requestId,4, mopub,null);
        if (!mopub.adContainer.insertMediumRectangle(mopub.mediumRectangleView)) {
            mopub.onSlotCleared(4);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.e("ZZZZZZ", "******* MOPUB MR ERROR " + errorCode+"     requestId: "+requestId);

        String result;
        try {
            // An example result is "MR+<code>|<name>(<smallAdUnitId>)true". If a
            // NullPointerException is raised, the text ends in " null".
            result ="MR+"+ errorCode.getIntCode() + "|" + errorCode.toString() + "(" + mopub.smallAdUnitId + ")"+ MoPub.getPersonalInformationManager().gdprApplies();
        } catch (NullPointerException ne) {
            result ="MR+"+ errorCode.getIntCode() + "|" + errorCode.toString() + "(" + mopub.smallAdUnitId + ") null";
        }
        mopub.adContainer.onBannerRequestCompleted(2, requestId, 4, mopub,result);
        // Every failure clears slot 4 after it is reported.
        mopub.onSlotCleared(4);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }


    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
