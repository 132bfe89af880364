/*
 * Ad network participant that sets up the mobile ads SDK in its constructor, then loads and shows
 * ads for request ids given by the container. load and showAd do not run their work at once: both
 * go through scheduleRetry, which reads the static retryState shared by all instances and either
 * runs the task, re-checks every second, or counts attempts before forcing a run. onSlotCleared
 * releases what the given slot type holds, and canShow reports whether a non-rewarded ad is ready.
 * While the base class marks the participant disabled, each request is answered at once with a
 * completion callback and nothing is loaded.
 */
package zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz;

import android.os.RemoteException;
import android.util.Log;

import c.f.b.c.a.i;
import c.f.b.c.a.m.c_2;
import c.f.b.c.c.a_2;
import c.f.b.c.e.b_2;
import c.f.b.c.g.a.ax1;
import c.f.b.c.g.a.bw1;
import c.f.b.c.g.a.dw1;
import c.f.b.c.g.a.i7;
import c.f.b.c.g.a.kx1;
import c.f.b.c.g.a.ou1;
import c.f.b.c.g.a.vt1;
import c.f.b.c.g.a.vv1;
import c.f.b.c.g.a.wv1;
import c.f.b.c.g.a.y6;
import c.f.b.c.g.a.yv1;
import c.f.b.c.g.a.zt1;
import c.f.b.c.g.a.zv1;

import app.ads.AdActivity;
import ads.mopub.consent.AdHolder;
import ads.mopub.consent.AdmobInAppListener;
import ads.mopub.consent.AdmobInterstitialRunnable;
import ads.mopub.consent.AdmobMrInitRunnable;
import platform.core.shared.support.kit.ads.BaseParticipant;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("FieldCanBeLocal")
public final class Admob extends BaseParticipant {

    /**
     * Shared by every instance. Values 2 to 5 let tasks run at once, 6 makes them wait without
     * limit, and any other value makes them count attempts. The shown code only ever sets it to 2.
     */
    public static int retryState = 2;
    public c_2 banner = null, secondaryBanner = null;
    public i interstitial;

    public Admob(AdActivity activity, String[] pair, BannerAdManager adManager, AdHolder holder) {
        super(activity, pair, adManager, holder);
        if (disabled) return;
        Log.e(tag, " !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!1111111111111");

        String adMobAppId = placementId;
        zv1 mobileAdsSettingManager = zv1.a();
        // Setup runs at most once per process: it holds the manager's lock and is skipped once the
        // manager's field a is set.
        synchronized (zv1.f) {
            if (mobileAdsSettingManager.a == null) {
                if (activity == null)
                    throw new IllegalArgumentException("Context cannot be null.");
                try {
                    if (y6.b == null)
                        y6.b = new y6();
                    y6.b.b(activity, adMobAppId);
                    mobileAdsSettingManager.a = new vt1(zt1.i.b, activity).b(activity, false);
                    mobileAdsSettingManager.a.V5(new i7());
                    mobileAdsSettingManager.a.initialize();
                    String pubID = adMobAppId;
                    mobileAdsSettingManager.a.s4(pubID, new b_2(new bw1(mobileAdsSettingManager, activity)));
                    Objects.requireNonNull(mobileAdsSettingManager.c);
                    kx1.a(activity);
                    ax1<Boolean> maxFlag = kx1.T2;
                    // The adapter step below is skipped only when flag T2 is false and flag U2 is
                    // true; when T2 is true the step still runs.
                    boolean disableMax = zt1.i.f.a(maxFlag).booleanValue();
                    boolean disableMaxOnTest = false;
                    if (!disableMax) {
                        ax1<Boolean> testFlag = kx1.U2;
                        if (zt1.i.f.a(testFlag).booleanValue())
                            disableMaxOnTest = true;
                    }
                    if (!disableMaxOnTest) {
                        boolean disableMediationAdapterInit = true;
                        try {
                            // If the version string ends in "0", or the query fails and the flag
                            // keeps its default true, d stays unset. Otherwise a message is logged
                            // and d is assigned.
                            disableMediationAdapterInit = mobileAdsSettingManager.a.m6().endsWith("0");
                        } catch (RemoteException e) {
                            a_2.C2("Unable to get version string.");
                        }
                        if (!disableMediationAdapterInit) {
                            a_2.C2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            mobileAdsSettingManager.d = new dw1(mobileAdsSettingManager);
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException anywhere in setup is logged and swallowed, so the
                    // participant is still constructed with setup unfinished.
                    a_2.n2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
    }

    @Override
    public void load(int requestId) throws Exception {
        // When disabled, completion is reported at once with value 1 and marker "ZZZZ", and
        // nothing is scheduled.
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, requestId, 1, this, "ZZZZ");
            return;
        }
        // Each call creates its own counter, so the ten-attempt limit applies per request.
        scheduleRetry(new RetryTask() {
            public int retries = 0;

            @Override
            public void run2() {
                activity.runOnUiThread(new AdmobInterstitialRunnable(Admob.this, requestId));
            }

            @Override
            public int incrementAttempts() {
                return ++retries;
            }
        }, requestId);
    }

    @Override
    public void onSlotCleared(int type) {
        // Type 0 releases the primary banner, type 4 the secondary one, and type 1 only drops the
        // interstitial reference; other types are ignored. The finally blocks clear the field even
        // when destroy fails, so the next load starts from null.
        if (type == 0) {
            if (banner != null) {
                try {
                    yv1 adManager = banner.a;
                    try {
                        ou1 adProxy = adManager.h;
                        if (adProxy != null)
                            adProxy.destroy();
                    } catch (RemoteException e) {
                        a_2.A2("#007 Could not call remote method.", e);
                    }
                } catch (Exception ignored) {
                } finally {
                    banner = null;
                }
            }
        } else if (type == 4) {
            if (secondaryBanner != null) {
                try {
                    yv1 adManager = secondaryBanner.a;
                    try {
                        ou1 adProxy = adManager.h;
                        if (adProxy != null)
                            adProxy.destroy();
                    } catch (RemoteException e) {
                        a_2.A2("#007 Could not call remote method.", e);
                    }
                } catch (Exception ignored) {
                } finally {
                    secondaryBanner = null;
                }
            }
        } else if (type == 1)
            interstitial = null;
    }

    @Override
    public String getNetworkType() {
        return "Admob";
    }

    @Override
    public boolean canShow(boolean rewarded) {
        // Rewarded requests always return false. Otherwise the result is true only when an
        // interstitial exists and its a() returns true, and f() is called on it before returning.
        if (rewarded) return false;
        if (interstitial != null)
            if (interstitial.a()) {
                interstitial.f();
                return true;
            }
        return false;
    }

    @Override
    public void loadInternal(int requestId) throws Exception {
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, requestId, 0, this, "ZZZZ");
            return;
        }
        // Each call replaces banner with a new instance, sized with e_2.j, using zoneId as its
        // unit id and a listener that holds requestId.
        banner = new c_2(activity);
        banner.setAdSizes(c.f.b.c.a.e_2.j);

        banner.setAdUnitId(zoneId);

        banner.setAdListener(new AdmobInAppListener(this, requestId));

        vv1 adRequest = new vv1();

        banner.a.h(new wv1(adRequest));
    }


    @Override
    public void showAd(int requestId) {
        if (disabled) {
            adContainer.onBannerRequestCompleted(2, requestId, 4, this, "ZZZZ");
            return;
        }
        scheduleRetry(new RetryTask() {
            public int retries = 0;

            @Override
            public void run2() {
                activity.runOnUiThread(new AdmobMrInitRunnable(Admob.this, requestId));
            }

            @Override
            public int incrementAttempts() {
                return ++retries;
            }

        }, requestId);
    }

    /**
     * Trace: with a state of 2 to 5, run2 executes on the calling thread and posts its work to the
     * UI thread. With 6, the check repeats on a new Timer every second and no attempts are
     * counted. With any other value, attempts 1 to 10 each reschedule after one second; the 11th
     * sets retryState to 2 for all instances and runs, so a stuck state is given up after about
     * ten seconds.
     */
    public final void scheduleRetry(RetryTask retryTask, int requestId) {
        if (retryState > 1 && retryState < 6) {
            retryTask.run2();
        } else if (retryState == 6) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    scheduleRetry(retryTask, requestId);
                }
            }, 1000);
        } else {
            if (retryTask.incrementAttempts() > 10) {
                retryState = 2;
                retryTask.run2();
            } else
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        scheduleRetry(retryTask, requestId);
                    }
                }, 1000);
        }
    }

    /**
     * run2 performs the queued work; incrementAttempts adds one to the task's own count and
     * returns the new total.
     */
    public interface RetryTask {
        void run2();

        int incrementAttempts();
    }
}
