package platform.core.shared.support.kit.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.AdActivity;
import ads.mopub.consent.AdHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.BannerAdManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.InterceptRelativeLayout;

/**
 * One ad network of the waterfall (also spelled BannerAd). It is built from one config entry
 * "name|placementId|zoneId|extraId" and serves the slots of BannerAdManager: 0 in-app banner,
 * 1 interstitial, 3 back-press interstitial, 4 medium rectangle. Every request is answered through
 * adContainer.onBannerRequestCompleted (1 loaded, 2 failed). A network that lacks a slot answers
 * it as failed.
 */
public abstract class BaseParticipant {
    public String networkName, tag, placementId, zoneId, extraId;
    public boolean disabled, showing, loading, sandboxMode, closed, destroyed, paused;
    public int placementIndex, retryCount;
    public AdActivity activity;
    public BannerAdManager adContainer;

    public BaseParticipant(AdActivity activity, String[] entry, BannerAdManager adContainer, AdHolder holder) {
        this.activity = activity;
        this.adContainer = adContainer;
        tag = getClass().getSimpleName();
        networkName = entry[0];
        placementId = entry.length > 1 ? entry[1] : null;
        zoneId = entry.length > 2 ? entry[2] : null;
        extraId = entry.length > 3 ? entry[3] : null;
    }

    public abstract String getNetworkType();

    /** Releases what the network holds for the slot. */
    public void onSlotCleared(int slot) {
    }

    /** Shows a loaded interstitial; true when one was shown. */
    public boolean canShow(boolean backPress) {
        return false;
    }

    /** Loads an interstitial for slot 1. */
    public void load(int requestId) throws Exception {
        adContainer.onBannerRequestCompleted(2, requestId, 1, this, null);
    }

    /** Loads the in-app banner, slot 0. */
    public void loadInternal(int requestId) throws Exception {
        adContainer.onBannerRequestCompleted(2, requestId, 0, this, null);
    }

    /** Loads a medium rectangle, slot 4. */
    public void showAd(int requestId) {
        adContainer.onBannerRequestCompleted(2, requestId, 4, this, null);
    }

    /** Loads an interstitial for the back-press slot 3. */
    public void onRequestCompleted(int requestId) {
        adContainer.onBannerRequestCompleted(2, requestId, 3, this, null);
    }

    /** Releases every slot and the shown banner. */
    public void resetAll(int reason) {
        onSlotCleared(0);
        onSlotCleared(1);
        onSlotCleared(3);
        onSlotCleared(4);
        clearBanner(reason);
    }

    /** Takes the banner out of the in-app holder. */
    public void clearBanner(int reason) {
        InterceptRelativeLayout holder = adContainer.inAppBannerViewHolder;
        if (holder != null && holder.adHolder == this) {
            holder.removeAllViews();
            holder.adHolder = null;
        }
    }

    public void onSaveState(Bundle bundle) {
    }

    /** Puts a loaded banner into the in-app holder, replacing what it showed. */
    public void showBanner(View banner, RelativeLayout.LayoutParams layoutParams) {
        InterceptRelativeLayout holder = adContainer.inAppBannerViewHolder;
        if (holder == null || banner == null)
            return;
        if (banner.getParent() != holder) {
            if (banner.getParent() != null)
                ((ViewGroup) banner.getParent()).removeView(banner);
            holder.removeAllViews();
            holder.addView(banner, layoutParams);
        }
        holder.adHolder = this;
        holder.touchMode = 0;
        holder.setVisibility(View.VISIBLE);
    }
}
