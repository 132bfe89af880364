// Stand-in for the MoPub SDK's banner view (see com.mopub.common.MoPub). loadAd asks no server:
// with an ad unit id it shows a blank ad and calls onBannerLoaded, without one it calls
// onBannerFailed(MISSING_AD_UNIT_ID), on the main thread as the SDK does.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private String adUnitId;
    private MoPubAdSize adSize;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public MoPubAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null)
                return;
            if (TextUtils.isEmpty(adUnitId))
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            else
                listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public enum MoPubAdSize {
        MATCH_VIEW(-1), HEIGHT_50(50), HEIGHT_250(250);

        private final int size;

        MoPubAdSize(int size) {
            this.size = size;
        }

        public int toInt() {
            return size;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
