/*
 * Connects the MoPub SDK to the shared participant base, so the banner manager can use one object
 * for three things: a small banner (slot 0), a full-screen ad (slots 1 and 3) and a 250-high
 * medium rectangle (slot 4). Each load entry point checks disabled first and then goes through
 * initSdkThen. The first call to initSdkThen starts MoPub's initialization, and later callers wait
 * on the static sdkInitRequested and sdkReady flags that all instances share. Results in this file
 * return through adContainer.onBannerRequestCompleted: 1 with no text on the ready path, 2 with a
 * text on failure. onSlotCleared tears down whatever a slot owns, so the next request builds a
 * fresh view or interstitial.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import app.ads.AdActivity;

import ads.mopub.consent.AdHolder;
import platform.core.shared.support.kit.ads.BaseParticipant;
import ads.mopub.consent.InterstitialListener;
import ads.mopub.consent.MediumRectangleListener;
import ads.mopub.consent.MopubInitListener;
import ads.mopub.consent.SmallBannerListener;
import ads.mopub.consent.TimeoutTask;

public class Mopub extends BaseParticipant {
    /**
     * Set only when the zone id holds no "__". While it is non-null, both pickAdSize and
     * pickAdUnitId are pinned to the 50-high format.
     */
    public String singleAdUnitId;
    /**
     * Second part of a split zone id, used for HEIGHT_50 banners. It is null when shorter than six
     * characters.
     */
    public String largeAdUnitId;
    /**
     * First part of a split zone id, or the whole id, used for HEIGHT_250 banners and for every
     * medium rectangle. It is null when shorter than six characters.
     */
    public String smallAdUnitId;
    /**
     * Copied from extraId and used twice: as the interstitial ad unit and as the key for SDK
     * initialization.
     */
    public String networkKey;
    public MoPubView bannerView;
    /**
     * Full width and wrap content (-1 and -2), centred horizontally by rule 14. pickAdUnitId
     * overwrites its height on each banner load.
     */
    public RelativeLayout.LayoutParams bannerLayoutParams;
    public MoPubInterstitial interstitial;
    public MoPubView mediumRectangleView;
    /**
     * Static, so it is shared by every instance. initSdkThen sets it when initialization starts
     * and resetAll clears it.
     */
    public static boolean sdkInitRequested;
    /**
     * Static flag that makes initSdkThen call back at once; this class only reads it.
     */
    public static boolean sdkReady;

    public Mopub(final AdActivity activity, final String[] data, final BannerAdManager adContainer, final AdHolder holder) {
        super(activity, data, adContainer, holder);
        singleAdUnitId = null;
        // On devices below API 21, or when the base already set disabled, no ids or layout are
        // prepared. Every later request then reports failure at once.
        if (!disabled && Build.VERSION.SDK_INT >= 21) {
            bannerLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
            bannerLayoutParams.addRule(14);
            try {
                // the zone id holds either one ad unit id or two separated by "__"
                if (zoneId.contains("__")) {
                    // split drops trailing empty strings, so "abcdef__" gives a single part and
                    // parts[1] throws; the catch then uses the whole zone id as one id. "__abcdef"
                    // gives an empty small id, which becomes null, and a large id of "abcdef".
                    final String[] parts = zoneId.split("__");
                    smallAdUnitId = parts[0];
                    if (smallAdUnitId.length() < 6) {
                        smallAdUnitId = null;
                    }
                    largeAdUnitId = parts[1];
                    if (largeAdUnitId.length() < 6) {
                        largeAdUnitId = null;
                    }
                }
                else {
                    smallAdUnitId = (singleAdUnitId = zoneId);
                }
            }
            catch (Exception ex) {
                smallAdUnitId = null;
                largeAdUnitId = null;
                // Any failure above falls back to treating the whole zone id as a single ad unit
                // id.
                smallAdUnitId = (singleAdUnitId = zoneId);
            }
            networkKey = extraId;
        }
        else {
            disabled = true;
        }
    }

    /**
     * Answers at once when an interstitial is already loaded and ready. Otherwise it starts a load
     * only if paused is false, since paused marks a load in flight. In both cases it arms a
     * TimeoutTask that receives startsLoad, so the task knows whether this call owns the load.
     */
    public static void loadInterstitial(final Mopub mopub, final int requestId, final int slot) {
        if (mopub.interstitial != null && mopub.interstitial.isReady()) {
            mopub.adContainer.onBannerRequestCompleted(1, requestId, slot, mopub, null);
        }
        else {
            final boolean startsLoad = !mopub.paused;
            if (startsLoad) {
                mopub.paused = true;
                mopub.placementIndex = -1;
                (mopub.interstitial = new MoPubInterstitial(mopub.activity, mopub.networkKey)).setInterstitialAdListener(new InterstitialListener(mopub, slot, requestId));
                mopub.interstitial.load();
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The 12-second timer is posted whether or not this call started a load.
            new Handler().postDelayed(new TimeoutTask(mopub, slot, requestId, startsLoad), 12000L);
        }
    }

    /**
     * Slot 3 full-screen path. load is the same for slot 1. Both defer to initSdkThen and report
     * failure for their slot if initialization gives up.
     */
    @Override
    public void onRequestCompleted(final int requestId) {
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, requestId, 3, this, "ZZZ");
        }
        else {
            initSdkThen(new InitCallback() {
                @Override
                public void onInit() {
                    loadInterstitial(Mopub.this, requestId, 3);
                }

                @Override
                public void onInitFailed() {
                    adContainer.onBannerRequestCompleted(2, requestId, 3, Mopub.this, "ZZZ");
                }
            });
        }
    }

    @Override
    public void load(final int requestId) {
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, requestId, 1, this, "ZZZ");
        }
        else {
            initSdkThen(new InitCallback() {
                @Override
                public void onInit() {
                    loadInterstitial(Mopub.this, requestId, 1);
                }

                @Override
                public void onInitFailed() {
                    adContainer.onBannerRequestCompleted(2, requestId, 1, Mopub.this, "ZZZ");
                }
            });
        }
    }

    @Override
    public void resetAll(final int slot) {
        super.resetAll(slot);
        // Clearing sdkInitRequested lets the next initSdkThen start initialization again. sdkReady
        // is left untouched, so while it stays true, callbacks still run immediately.
        MoPub.onDestroy(activity);
        sdkInitRequested = false;
    }

    /**
     * Maps a slot to what it owns: 0 the banner, 1 and 3 the interstitial, 4 the medium rectangle;
     * other values do nothing. Destroy errors are swallowed and the field is nulled, so the next
     * request creates a new object.
     */
    @Override
    public void onSlotCleared(final int n) {
        switch (n) {
            default: {
                if (n == 4 && mediumRectangleView != null) {
                    try {
                        mediumRectangleView.destroy();
                    }
                    catch (Exception ex2) {}
                    finally {
                        mediumRectangleView = null;
                    }
                    break;
                }
                break;
            }
            case 1:
            case 3: {
                if (interstitial != null) {
                    try {
                        interstitial.destroy();
                    }
                    catch (Throwable t) {}
                    interstitial = null;
                    break;
                }
                break;
            }
            case 0: {
                if (bannerView != null) {
                    try {
                        bannerView.destroy();
                    }
                    catch (Throwable t2) {}
                    bannerView = null;
                    break;
                }
                break;
            }
        }
    }

    @Override
    public String getNetworkType() {
        return "Mopub";
    }

    /**
     * The flag argument is ignored. It shows only a fully loaded interstitial, and true tells the
     * caller it was shown.
     */
    @Override
    public boolean canShow(final boolean b) {
        if (interstitial != null && interstitial.isReady()) {
            Log.e("ZZZZZZ", "MOPUB SHOW INTERSTITAL ");
            interstitial.show();
            return true;
        }
        return false;
    }

    /**
     * Slot 0 banner load. The view is created once and reused, because pickAdSize reads the size
     * of its previous load to choose the next one.
     */
    @Override
    public void loadInternal(final int requestId) throws Exception {
        Log.e("ZZZZZZ", "********* MOPUB showInAppBanner_   requestId: " + requestId);
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, requestId, 0, this, "ZZZ");
        }
        else {
            this.initSdkThen(new InitCallback() {
                @Override
                public void onInit() {
                    try {
                        if (bannerView == null) {
                            bannerView = new MoPubView(Mopub.this.activity);
                        }
                        // pickAdSize must run before setAdSize because it inspects the last size.
                        // pickAdUnitId also resizes bannerLayoutParams as a side effect.
                        final MoPubView.MoPubAdSize adSize = pickAdSize();
                        bannerView.setAdUnitId(pickAdUnitId(adSize));
                        bannerView.setAdSize(adSize);
                        // Pixel height is the dp size times density; for example, HEIGHT_50 at
                        // density 2.0 gives 100.
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, (int)(adSize.toInt() * activity.getResources().getDisplayMetrics().density));
                        bannerView.setBannerAdListener(new SmallBannerListener(Mopub.this, requestId, layoutParams));
                        bannerView.loadAd();
                    }
                    catch (Exception ex) {
                        // Any failure while building or loading destroys and nulls the view, so
                        // the next call starts from scratch, then reports slot 0 failure.
                        ex.printStackTrace();
                        if (bannerView != null) {
                            try {
                                bannerView.destroy();
                            }
                            catch (Exception ex2) {}
                            bannerView = null;
                        }
                        adContainer.onBannerRequestCompleted(2, requestId, 0, Mopub.this, "ZZZ");
                    }
                }

                @Override
                public void onInitFailed() {
                    adContainer.onBannerRequestCompleted(2, requestId, 0, Mopub.this, "ZZZ");
                }
            });
        }
    }

    /**
     * Slot 4 medium rectangle: a new view is made on every call, always 250 high and always with
     * smallAdUnitId.
     */
    @Override
    public void showAd(final int requestId) {
        Log.e("ZZZZZZ", "********* MOPUB showMediumRectangle_   requestId: " + requestId + "   " + this.disabled);
        if (this.disabled) {
            this.adContainer.onBannerRequestCompleted(2, requestId, 4, this, "ZZZ");
        }
        else {
            this.initSdkThen(new InitCallback() {
                @Override
                public void onInit() {
                    try {
                        mediumRectangleView = new MoPubView(activity);
                        mediumRectangleView.setAdUnitId(smallAdUnitId);
                        mediumRectangleView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, (int)(250.0f * activity.getResources().getDisplayMetrics().density));
                        mediumRectangleView.setBannerAdListener(new MediumRectangleListener(Mopub.this, requestId));
                        mediumRectangleView.loadAd();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        if (mediumRectangleView != null) {
                            try {
                                mediumRectangleView.destroy();
                            }
                            catch (Exception ex2) {}
                        }
                        adContainer.onBannerRequestCompleted(2, requestId, 4, Mopub.this, "ZZZ");
                    }
                }

                @Override
                public void onInitFailed() {
                    adContainer.onBannerRequestCompleted(2, requestId, 4, Mopub.this, "ZZZ");
                }
            });
        }
    }

    /**
     * Picks the unit id for the chosen size and sets bannerLayoutParams.height to 50 or 250 dp to
     * match, so callers get both from one call.
     */
    public final String pickAdUnitId(final MoPubView.MoPubAdSize moPubAdSize) {
        if (singleAdUnitId != null) {
            bannerLayoutParams.height = (int)(50.0f * activity.getResources().getDisplayMetrics().density);
            return singleAdUnitId;
        }
        if (moPubAdSize == MoPubView.MoPubAdSize.HEIGHT_250) {
            bannerLayoutParams.height = (int)(250.0f * activity.getResources().getDisplayMetrics().density);
            return smallAdUnitId;
        }
        bannerLayoutParams.height = (int)(50.0f * activity.getResources().getDisplayMetrics().density);
        return largeAdUnitId;
    }

    /**
     * When both ids exist, the formats alternate. A last size other than null, HEIGHT_50 or
     * MATCH_VIEW (for instance HEIGHT_250) goes back to 50. Otherwise a portrait screen
     * (orientation 2 is landscape) with a usable small id gets 250. In portrait, the first load is
     * 250 with smallAdUnitId, the next is 50 with largeAdUnitId, then 250 again. bannerView must
     * be non-null unless singleAdUnitId is set.
     */
    public final MoPubView.MoPubAdSize pickAdSize() {
        MoPubView.MoPubAdSize moPubAdSize;
        if (singleAdUnitId != null) {
            moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_50;
        }
        else if (bannerView.getAdSize() != null && bannerView.getAdSize() != MoPubView.MoPubAdSize.HEIGHT_50 && bannerView.getAdSize() != MoPubView.MoPubAdSize.MATCH_VIEW) {
            moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_50;
        }
        else if (activity.getResources().getConfiguration().orientation != 2 && smallAdUnitId != null && smallAdUnitId.length() > 5) {
            moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_250;
        }
        else {
            moPubAdSize = MoPubView.MoPubAdSize.HEIGHT_50;
        }
        return moPubAdSize;
    }

    // runs the callback once the SDK is ready; while another init is pending, retries every second up to 10 times
    public final void initSdkThen(final InitCallback callback) {
        // The first caller starts initialization and hands its callback to MopubInitListener.
        // Callers arriving while that is pending take the retry branch below.
        if (sdkReady) {
            callback.onInit();
        }
        else if (!sdkInitRequested) {
            sdkInitRequested = true;
            final SdkConfiguration configuration = new SdkConfiguration.Builder(networkKey).build();
            MoPub.initializeSdk(this.activity, configuration, new MopubInitListener(this, callback));
        }
        else if (this.retryCount < 10) {
            ++this.retryCount;
            // Posted on the main looper, so the retry runs on the UI thread whichever thread
            // called.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    initSdkThen(callback);
                }
            }, 1000L);
        }
        else {
            // After ten one-second retries (about 10 s), retryCount is reset and the participant
            // disables itself, so later requests fail immediately.
            this.retryCount = 0;
            this.disabled = true;
            callback.onInitFailed();
        }
    }

    /**
     * Continuation passed to initSdkThen: onInit runs the real load, and onInitFailed reports that
     * slot's failure.
     */
    public interface InitCallback
    {
        void onInit();

        void onInitFailed();
    }
}
