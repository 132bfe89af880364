/*
 * Connects the Smaato SDK to the shared participant base for four slots: a rotating small banner
 * in slot 0, full-screen ads in slots 1 and 3, and a medium rectangle in slot 4. The constructor
 * parses numeric publisher and space ids from placementId, extraId and zoneId. If placementId or
 * extraId fails to parse, the participant is disabled, and every entry point then reports failure
 * and clears its slot at once. Banner loads choose a format and space id from the previous format
 * and the screen orientation, and handleBannerError retries a failed MEDIUMRECTANGLE or
 * LEADERBOARD load through loadInternal. Full-screen loads share paused and placementIndex between
 * the SDK listener and a 12-second timer, so either one can report the result.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import ad.banner.a_2;
import ad.banner.h;
import ad.banner.BaseBannerView;
import ad.banner.z;
import c.k.a.e0.d_2;
import c.k.a.e0.e_2;
import c.k.a.e0.f_2;

import app.ads.AdActivity;

import ads.mopub.consent.AdHolder;
import platform.core.shared.support.kit.ads.BaseParticipant;
import ads.mopub.consent.SmaatoMrListener;
import ads.mopub.consent.SmaatoSmallBannerListener;

public class Smaato extends BaseParticipant {
    /**
     * Splits zoneId into portrait, landscape and fallback space ids.
     */
    public String separator = "__";
    /**
     * Parsed from extraId; the space id used for full-screen loads.
     */
    public long adSpaceId;
    /**
     * Space id for the XXLARGE format; -1 when missing, negative or unparsable.
     */
    public long fallbackSpaceId;
    /**
     * Space id for LEADERBOARD; -1 when missing, negative or unparsable.
     */
    public long landscapeSpaceId;
    public h mediumRectangleBanner;
    /**
     * Space id for MEDIUMRECTANGLE and for showAd; -1 when missing, negative or unparsable.
     */
    public long portraitSpaceId;
    /**
     * Holds the single space id when zoneId is not split. -1 means split mode, which turns on
     * format rotation in loadInternal.
     */
    public long fixedBannerHeight = -1L;
    public h smallBanner;
    public RelativeLayout.LayoutParams bannerLayoutParams;
    public d_2 interstitial;
    /**
     * Parsed from placementId and written into the settings of every banner and interstitial.
     */
    public long publisherId;

    public Smaato(final AdActivity activity, final String[] array, final BannerAdManager bannerAdManager, final AdHolder adHolder) {
        super(activity, array, bannerAdManager, adHolder);
        // Requires API 23 or newer; below that, the participant is disabled.
        if (disabled || Build.VERSION.SDK_INT < 23) {
            disabled = true;
        }
        else {
            // Starts at 50 dp; loadInternal resizes it for each format.
            bannerLayoutParams = new RelativeLayout.LayoutParams(-1, (int)(50.0f * activity.getResources().getDisplayMetrics().density));
            try {
                Log.e("ZZZZZZ", " advertiserId " + placementId);
                // Long.valueOf throws on a null or non-numeric id, and the outer catch turns that
                // into disabled = true.
                publisherId = Long.valueOf(placementId);
                adSpaceId = Long.valueOf(extraId);
                try {
                    // the zone id holds either one space id or portrait, landscape and fallback space ids
                    if (zoneId.contains(separator)) {
                        // Each part is parsed separately. "111__222" gives portrait 111 and
                        // landscape 222, and because parts[2] throws, fallback -1. A negative or
                        // non-numeric part also becomes -1.
                        final String[] parts = zoneId.split(separator);
                        try {
                            portraitSpaceId = Long.parseLong(parts[0]);
                            if (portraitSpaceId < 0L) {
                                portraitSpaceId = -1L;
                            }
                        }
                        catch (Exception ex3) {
                            ex3.printStackTrace();
                            portraitSpaceId = -1L;
                        }
                        try {
                            landscapeSpaceId = Long.parseLong(parts[1]);
                            if (landscapeSpaceId < 0L) {
                                landscapeSpaceId = -1L;
                            }
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                            landscapeSpaceId = -1L;
                        }
                        try {
                            fallbackSpaceId = Long.parseLong(parts[2]);
                            if (fallbackSpaceId < 0L) {
                                fallbackSpaceId = -1L;
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            fallbackSpaceId = -1L;
                        }
                    }
                    else {
                        // A single id fills both fixedBannerHeight and portraitSpaceId, while
                        // landscape and fallback keep their default of 0.
                        portraitSpaceId = (fixedBannerHeight = Long.parseLong(zoneId));
                    }
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                    portraitSpaceId = -1L;
                    landscapeSpaceId = -1L;
                    fallbackSpaceId = -1L;
                    // Parses zoneId a second time. For a non-numeric single id such as "abc", this
                    // throws again, reaches the outer catch and disables the participant.
                    portraitSpaceId = (fixedBannerHeight = Long.parseLong(zoneId));
                }
            }
            catch (Exception ex5) {
                ex5.printStackTrace();
                disabled = true;
            }
        }
    }

    /**
     * The disabled path reports slot 3 failure and clears the slot, so no leftover interstitial
     * remains. load does the same for slot 1.
     */
    @Override
    public void onRequestCompleted(final int n) {
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, n, 3, this, "RRRRR");
            onSlotCleared(3);
        }
        else {
            loadInterstitial(n, 3);
        }
    }

    @Override
    public void load(final int n) {
        if (disabled) {
            Log.e("ZZZZZZ", ">>>>>> SMAATO CACHING FS FAILED  (ADVERTISER INIT FAILED) requestId : " + n + "     " + placementId);
            adContainer.onBannerRequestCompleted(2, n, 1, this, "RRRRR");
            onSlotCleared(1);
        }
        else {
            loadInterstitial(n, 1);
        }
    }

    /**
     * Slot mapping: 0 small banner, 4 medium rectangle, 1 and 3 interstitial. The finally nulls
     * the field even when teardown throws, so the next request rebuilds it.
     */
    @Override
    public void onSlotCleared(final int n) {
        if (n == 0) {
            if (smallBanner != null) {
                try {
                    smallBanner.d();
                }
                catch (Exception ex) {}
                finally {
                    smallBanner = null;
                }
            }
        } else if (n == 4) {
            if (mediumRectangleBanner != null) {
                try {
                    mediumRectangleBanner.d();
                }
                catch (Exception ex2) {}
                finally {
                    mediumRectangleBanner = null;
                }
            }
        } else if (n == 1 || n == 3) {
            if (interstitial != null) {
                try {
                    interstitial.b();
                }
                catch (Exception ex3) {}
                finally {
                    interstitial = null;
                }
            }
        }
    }

    @Override
    public String getNetworkType() {
        return "Smaato";
    }

    /**
     * The flag argument is unused. It returns true only when not disabled, an interstitial exists
     * and interstitial.d() is true.
     */
    @Override
    public boolean canShow(final boolean b) {
        Log.e("ZZZZZZ", "SMAATO SHOW FS 1     MAIN+" + (Looper.myLooper() == Looper.getMainLooper()) + "   " + ((interstitial != null) ? Boolean.valueOf(interstitial.d()) : "null"));
        if (!disabled && interstitial != null && interstitial.d()) {
            Log.e("ZZZZZZ", "SMAATO SHOW FS 2     MAIN+" + (Looper.myLooper() == Looper.getMainLooper()));
            new e_2(interstitial).a();
            return true;
        }
        return false;
    }

    /**
     * The small banner is built once, with the first call's requestId in its listener and tag.
     * Later calls reuse it and change only format, space id and layout height.
     */
    @Override
    public void loadInternal(final int n) throws Exception {
        Log.e("ZZZZZZ", "********* SMAATO showInAppBanner_   requestId: " + n);
        if (disabled) {
            onSlotCleared(0);
            Log.e("ZZZZZZ", "******* SMAATO SMALL BANNER ERROR (ADVERTISER INIT FAILED)   requestId : " + n);
            adContainer.onBannerRequestCompleted(2, n, 0, this, "RRRRR");
        }
        else {
            if (this.smallBanner == null) {
                (this.smallBanner = new h(this.activity)).setLocationUpdateEnabled(true);
                this.smallBanner.setAutoReloadEnabled(true);
                this.smallBanner.getAdSettings().b = this.publisherId;
                this.smallBanner.a(new SmaatoSmallBannerListener(this, n));
                this.smallBanner.setBannerStateListener(new c.k.a.g() {
                    @Override
                    public void b(final BaseBannerView bannerInfo) {
                    }

                    @Override
                    public void c(final BaseBannerView bannerInfo) {
                    }
                });
                this.smallBanner.setTag(Integer.valueOf(n));
            }
            final a_2 mediumRectangle = a_2.MEDIUMRECTANGLE;
            final a_2 leaderboard = a_2.LEADERBOARD;
            // XXLARGE is the default, kept in single-id mode and whenever the rotation finds no
            // usable id.
            a_2 adSize = a_2.XXLARGE;
            // without a single space id, the format follows the previous one and the orientation
            if (fixedBannerHeight < 0L) {
                final int orientation = activity.getResources().getConfiguration().orientation;
                // Rotation by previous format: none or XXLARGE becomes MEDIUMRECTANGLE in portrait
                // (orientation != 2) or LEADERBOARD in landscape. MEDIUMRECTANGLE becomes
                // LEADERBOARD only in landscape, and LEADERBOARD becomes MEDIUMRECTANGLE only when
                // orientation is 1. Any other case stays XXLARGE. In portrait, loads therefore go
                // MEDIUMRECTANGLE, XXLARGE, MEDIUMRECTANGLE. An id of 0 counts as usable, since
                // the checks use >= 0.
                if (smallBanner.getAdSettings().a != null && smallBanner.getAdSettings().a != a_2.XXLARGE) {
                    if (smallBanner.getAdSettings().a != mediumRectangle) {
                        if (smallBanner.getAdSettings().a == leaderboard && orientation == 1 && portraitSpaceId >= 0L) {
                            adSize = mediumRectangle;
                        }
                    }
                    else if (orientation == 2 && landscapeSpaceId >= 0L) {
                        adSize = leaderboard;
                    }
                }
                else if (orientation != 2) {
                    if (portraitSpaceId >= 0L) {
                        adSize = mediumRectangle;
                    }
                }
                else if (landscapeSpaceId >= 0L) {
                    adSize = leaderboard;
                }
            }
            long spaceId;
            // Heights are 50, 70, 200 and 50 dp by branch; 200 dp at density 3.0 is 600 px. A
            // single id of exactly 0 passes neither the < 0 rotation test nor this > 0 test, so it
            // loads XXLARGE with fallbackSpaceId.
            if (fixedBannerHeight > 0L) {
                bannerLayoutParams.height = (int)(50.0f * activity.getResources().getDisplayMetrics().density);
                spaceId = fixedBannerHeight;
            }
            else if (adSize == leaderboard) {
                bannerLayoutParams.height = (int)(70.0f * activity.getResources().getDisplayMetrics().density);
                spaceId = landscapeSpaceId;
            }
            else if (adSize == mediumRectangle) {
                bannerLayoutParams.height = (int)(200.0f * activity.getResources().getDisplayMetrics().density);
                spaceId = portraitSpaceId;
            }
            else {
                bannerLayoutParams.height = (int)(50.0f * activity.getResources().getDisplayMetrics().density);
                spaceId = fallbackSpaceId;
            }
            // The format is stored in the banner's settings before smallBanner.b(), so the next
            // call's rotation and handleBannerError read this load's format.
            smallBanner.getAdSettings().a = adSize;
            smallBanner.getAdSettings().c_4 = spaceId;
            smallBanner.setAutoReloadFrequency(60);
            smallBanner.b();
        }
    }

    /**
     * The medium rectangle view is created once. Each call sets MEDIUMRECTANGLE with
     * portraitSpaceId, so in single-id mode it uses that single id.
     */
    @Override
    public void showAd(final int n) {
        Log.e("ZZZZZZ", "********* SMAATO SHOW MR   requestId: " + n);
        if (disabled) {
            Log.e("ZZZZZZ", "******* SMAATO MR ERROR (ADVERTISER INIT FAILED)   requestId : " + n);
            adContainer.onBannerRequestCompleted(2, n, 4, this, "RRRRR");
            onSlotCleared(4);
        }
        else {
            if (this.mediumRectangleBanner == null) {
                (this.mediumRectangleBanner = new h(this.activity)).setLocationUpdateEnabled(true);
                this.mediumRectangleBanner.setAutoReloadEnabled(true);
                this.mediumRectangleBanner.getAdSettings().b = this.publisherId;
                this.mediumRectangleBanner.a(new SmaatoMrListener(this, n));
            }
            this.mediumRectangleBanner.getAdSettings().a = a_2.MEDIUMRECTANGLE;
            this.mediumRectangleBanner.getAdSettings().c_4 = this.portraitSpaceId;
            // Auto reload is switched on at creation but switched off before every request.
            this.mediumRectangleBanner.setAutoReloadEnabled(false);
            this.mediumRectangleBanner.b();
        }
    }

    /**
     * Answers at once when interstitial.d() is true. Otherwise it starts a load only when paused
     * is false, and in either case it arms a 12-second timer. paused marks a load in flight, and
     * placementIndex records the slot the listener answered for.
     */
    public final void loadInterstitial(final int n, final int slotValue) {
        Log.e("ZZZZZZ", ">>>>>> SMAATO CACHING CHECK  requestId : " + n + "    " + ((interstitial != null) ? Boolean.valueOf(interstitial.d()) : "null"));
        if (interstitial != null && interstitial.d()) {
            adContainer.onBannerRequestCompleted(1, n, slotValue, this, null);
        }
        else {
            final boolean startsLoad = !paused;
            if (startsLoad) {
                paused = true;
                placementIndex = -1;
                (interstitial = new d_2(activity)).c().b = publisherId;
                interstitial.c().c_4 = adSpaceId;
                final c.k.a.e0.g listener = new c.k.a.e0.g() {
                    // c() reports success only while paused is still set, meaning the timer has
                    // not answered yet, then ends the in-flight state.
                    @Override
                    public void c() {
                        if (Smaato.this.paused) {
                            Smaato.this.placementIndex = slotValue;
                            Smaato.this.adContainer.onBannerRequestCompleted(1, n, slotValue, Smaato.this, null);
                            Smaato.this.paused = false;
                        }
                        Log.e("ZZZZZZ", ">>>>>> SMAATO CACHING FS COMPLETED   requestId : " + n + "     " + Smaato.this.placementId);
                    }

                    // e() is the failure path. While still paused, it reports the space id, tears
                    // down the slot's interstitial and ends the in-flight state.
                    @Override
                    public void e() {
                        if (Smaato.this.paused) {
                            Smaato.this.placementIndex = slotValue;
                            Smaato.this.adContainer.onBannerRequestCompleted(2, n, slotValue, Smaato.this, "BIG+(" + Smaato.this.adSpaceId + ")");
                            Smaato.this.onSlotCleared(slotValue);
                            Smaato.this.paused = false;
                            Log.e("ZZZZZZ", ">>>>>> SMAATO CACHING FS FAILED   requestId : " + n + "     " + Smaato.this.placementId);
                            Smaato.this.interstitial = null;
                        }
                    }

                    @Override
                    public void d() {
                    }

                    @Override
                    public void f() {
                    }

                    @Override
                    public void g() {
                    }
                };
                interstitial.d.b = listener;
                new f_2(interstitial).a();
            }
            // If paused is still set, no callback came: the timer ends the load and reports
            // success or failure depending on d(). If paused is clear but placementIndex differs
            // from this slot, or this call did not start the load, the listener's answer was not
            // for this call, so the timer reports by d() as well.
            new Handler().postDelayed(new Runnable() {
                private final int slot = slotValue;

                @Override
                public void run() {
                    if (paused) {
                        paused = false;
                        if (interstitial != null && interstitial.d()) {
                            adContainer.onBannerRequestCompleted(1, n, slotValue, Smaato.this, null);
                        }
                        else {
                            adContainer.onBannerRequestCompleted(2, n, slotValue, Smaato.this, "BIG+ timeout(" + placementId + ")");
                            onSlotCleared(slotValue);
                        }
                    }
                    else if (placementIndex != slot || !startsLoad) {
                        if (interstitial != null && interstitial.d()) {
                            adContainer.onBannerRequestCompleted(1, n, slotValue, Smaato.this, null);
                        }
                        else {
                            adContainer.onBannerRequestCompleted(2, n, slotValue, Smaato.this, "BIG+ timeout(" + placementId + ")");
                            onSlotCleared(slotValue);
                        }
                    }
                }
            }, 12000L);
        }
    }

    /**
     * Takes a banner error and a requestId. A failed MEDIUMRECTANGLE or LEADERBOARD load is
     * retried through loadInternal, whose rotation then moves on; for example, a portrait
     * MEDIUMRECTANGLE failure retries as XXLARGE with fallbackSpaceId. A failure in any other
     * format clears slot 0 and reports all four ids in the error text.
     */
    public final void handleBannerError(final z banner, final int i) {
        Log.e(tag, "******* SMAATO SMALL BANNER ERROR " + banner.b());
        if (this.smallBanner.getAdSettings().a != a_2.LEADERBOARD && this.smallBanner.getAdSettings().a != a_2.MEDIUMRECTANGLE) {
            this.onSlotCleared(0);
            this.adContainer.onBannerRequestCompleted(2, i, 0, this, banner.l().a + "|" + banner.b() + "(" + this.fixedBannerHeight + "|" + this.portraitSpaceId + "|" + this.landscapeSpaceId + "|" + this.fallbackSpaceId + ")");
        }
        else {
            try {
                this.loadInternal(i);
            }
            catch (Exception ex) {
                this.onSlotCleared(0);
                this.adContainer.onBannerRequestCompleted(2, i, 0, this, ex.getMessage() + "|" + ex.getClass().getSimpleName());
            }
        }
    }
}
