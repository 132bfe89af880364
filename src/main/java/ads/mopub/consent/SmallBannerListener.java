/*
 * Handles small banner callbacks under slot 0. On load, it shows mopub.bannerView with the layout
 * parameters captured at construction and then reports success. On failure, if the view was sized
 * HEIGHT_250, it retries through loadInternal instead of reporting. Other failures report code 2
 * with an error text and clear slot 0.
 */
package ads.mopub.consent;

import android.util.Log;
import android.widget.RelativeLayout;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Mopub;

/** SMALL BANNER **/

public class SmallBannerListener implements MoPubView.BannerAdListener {
    public final Mopub mopub;
    public final int requestId;
    public final RelativeLayout.LayoutParams layoutParams;

    public SmallBannerListener(Mopub mopub, int id, RelativeLayout.LayoutParams layoutParams) {
        this.mopub = mopub;
        this.requestId = id;
        this.layoutParams = layoutParams;
    }


    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.e("ZZZZZZ","******* MOPUB SMALL BANNER SUCCESS     requestID: "+requestId);
        // The banner is placed before the container is told about the success.
        mopub.showBanner(mopub.bannerView,layoutParams);
        mopub.adContainer.onBannerRequestCompleted(1,requestId,0, mopub,null);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.e("ZZZZZZ","******* MOPUB SMALL BANNER ERROR "+errorCode+"     requestId: "+requestId);

            // A HEIGHT_250 failure makes no report at all. If the retry throws, the exception is
            // only printed, so no result is sent for this request.
            if (mopub.bannerView.getAdSize() != null && mopub.bannerView.getAdSize() == MoPubView.MoPubAdSize.HEIGHT_250) {
                try {
                    mopub.loadInternal(requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String result;
                try {
                    // The normal text lists all three ad unit ids. The fallback after a
                    // NullPointerException names only largeAdUnitId and ends in " null".
                    result = errorCode.getIntCode() + "|" + errorCode.toString() + "(" + mopub.singleAdUnitId+"|"+ mopub.smallAdUnitId +"|"+ mopub.largeAdUnitId +")"+ MoPub.getPersonalInformationManager().gdprApplies();
                } catch (NullPointerException ne) {
                    result = errorCode.getIntCode() + "|" + errorCode.toString() + "(" + mopub.largeAdUnitId + ") null";
                }

                mopub.adContainer.onBannerRequestCompleted(2, requestId, 0, mopub,result);
                // The slot is cleared after the failure report, matching the other listeners.
                mopub.onSlotCleared(0);
            }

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
