// Stand-in for the MoPub SDK's interstitial (see com.mopub.common.MoPub). load asks no server:
// with an ad unit id the (blank) ad is ready and onInterstitialLoaded is called, without one
// onInterstitialFailed(MISSING_AD_UNIT_ID), on the main thread. show opens no screen.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null)
                return;
            ready = !TextUtils.isEmpty(adUnitId);
            if (ready)
                listener.onInterstitialLoaded(this);
            else
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public boolean show() {
        if (!isReady())
            return false;
        ready = false;
        if (listener != null)
            listener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
