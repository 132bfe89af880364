/*
 * Decides when full-screen and back-press ads appear, keeps at most one CustomDialog shown, and
 * forces the configured language onto the activity context. onCreate builds the BannerAdManager
 * and reads AdConfig, and may schedule a FlagRunnable for the current page. Subclasses trigger ads
 * through handleAdRequest and showInterstitial, and both are gated by the paused flag that onPause
 * and onResume maintain. showDialog, setDialogState and isDialogActive keep currentDialog and
 * dialogShowing in step. onBackPressed first closes a dialog, then may show one back-press ad,
 * otherwise exits.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.background.AppSettings;
import app.background.ThemedContext;
import ads.mopub.consent.AdConfig;
import ads.mopub.consent.ConsentManager;
import ads.mopub.consent.JsSuppressChromeClient;
import app.ads.consent.cmp.listener.ConsentListener;
import app.ads.consent.cmp.listener.ConsentType;
import app.dialog.CustomDialog;
import app.storage.CustomProgressDialog;
import app.storage.AppUtils;
import app.sync.SyncManager;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.BannerAdManager;

import java.util.Locale;
import java.util.Random;

public class AdActivity
    extends AdBaseActivity
{
    /**
     * Read lazily in attachBaseContext, because that runs before onCreate assigns it.
     */
    public AppSettings localeConfig;

    public String className;
    /**
     * Created in onCreate and set to null by destroyAdvertiser(true); each method here that uses
     * it checks for null first, so ad calls become no-ops after that.
     */
    public BannerAdManager advertiser;
    public AdConfig adConfig;
    /**
     * Null from the constructor and returned by getPageName; a null page makes handleAdRequest
     * show an ad on every call and makes onCreate skip the button lookup.
     */
    public String currentPage;
    /**
     * Set after a back-press ad is shown and never reset here, so onBackPressed shows at most one
     * such ad per activity instance.
     */
    public boolean backPressAdShown;
    /**
     * Taken from the third argument of showInterstitial; enables the back-press ad in
     * onBackPressed.
     */
    public boolean showOnBack;

    public boolean dialogShowing;
    public CustomDialog currentDialog;

    public boolean fullScreenEnabled = true;

    /**
     * Requests counted by handleAdRequest since the last ad slot, reset to 0 whenever the interval
     * is reached.
     */
    public int clickCount;
    /**
     * -1 means not yet read from adConfig.iaAdId; its tens digit is the number of requests between
     * ads and its units digit the maximum number of ads (see handleAdRequest).
     */
    public int clickLimit;

    /**
     * Ads shown through the rationed path of handleAdRequest, compared against the units digit of
     * clickLimit.
     */
    public int shownCount;
    public boolean exitRequested;

    /**
     * Playback controller whose playCurrent is called after a full-screen ad is shown, when
     * canPlay allows it.
     */
    public AppHolder.PlaybackController pendingAction;
    public Random random;
    public boolean paused;

    /**
     * Counts back presses not consumed by closing a dialog; past four, onBackPressed calls
     * ExitHelper.exit at once.
     */
    public int backPressCount;

    public AdActivity()
    {
        currentPage = null;
        paused = false;
        clickCount = 0;
        clickLimit = -1;
        shownCount = 0;
        dialogShowing = false;
        currentDialog = null;
        backPressCount = 0;

        // Read at construction, so AppHolder.instance must exist before the activity is created.
        pendingAction = AppHolder.instance.playbackController;
        backPressAdShown = false;
        showOnBack = false;

        fullScreenEnabled = true;
        exitRequested = false;
        bannerPending = false;
    }

    /**
     * Lower bound for clickLimit and reset value for clickCount.
     */
    public static final int DEFAULT_INT = 0;
    /**
     * The message comes from the "_pre" key of the "BP_N_" preferences and falls back to a
     * localized string. The negative button has no listener, and the positive one runs
     * ActionListener with this activity. The dialog goes through showDialog, so it yields to any
     * dialog already active.
     */
    public void showExitDialog()
    {
        CustomDialog exitDialog = new CustomDialog(this);
        AppHolder app = AppHolder.instance;

        SharedPreferences preferences = app.getSharedPreferences("BP_N_", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        exitDialog.setMessage(preferences.getString("_pre", app.getLocalizedString
            (R.string.es_rmpe_psiesaeorc_phvnraugsroe)));
        exitDialog.setNegativeButton(getLocalizedString(R.string.nuoe_ctbtalnc), null);
        exitDialog.setPositiveButton(getLocalizedString(R.string.otunt_bko), new ActionListener(this));

        showDialog(exitDialog);
    }

    public void onInterstitialReady()
    {
        //dummy method
    }

    //set when a full-screen banner was shown, so a new one is cached on resume
    public boolean bannerPending;

    /**
     * Preloads a full-screen banner tagged with a random non-negative int below Integer.MAX_VALUE;
     * relies on random created in onCreate.
     */
    public final void cacheBanner()
        throws Exception
    {
        if (advertiser != null)

            advertiser.cacheFullScreenBanner(random.nextInt(Integer.MAX_VALUE));
    }

    /**
     * Returns true only when a dialog was active and was dismissed; onBackPressed uses this to
     * consume the press.
     */
    public boolean dismissCurrentDialog()
    {
        if (isDialogActive())
        {
            currentDialog.dismiss();
            return true;
        }
        return false;
    }

    public void scheduleUiUpdate()
    {
        runOnUiThread(new UiUpdateTask(this));
    }

    public String getPageName()
    {
        return currentPage;
    }

    public int getAdViewHolderId()
    {
        // -1 when there is no ad manager.
        return advertiser != null ? advertiser.getAdvertisingViewHolderId() : -1;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public final boolean isDialogActive()
    {
        // Both conditions are needed because setDialogState can clear the flag while keeping the
        // reference.
        return currentDialog != null && dialogShowing;
    }

    /**
     * Does nothing while the app or this activity is paused, or before SyncManager.adShown is set.
     * Otherwise it records mustShow and b, then wraps all four arguments in a BannerTask. The task
     * runs at once unless ads config is enabled and position 82 of the parsed vendor consents is
     * not '1'; in that case the consent page loads first and the task runs after a delay.
     */
    public void showInterstitial(boolean extra, boolean mustShow, boolean b, boolean forced)
    {
        if(AppHolder.instance.paused)
        {
            return;
        }

        if(SyncManager.adShown)
        {
            if(paused)
                return;

            fullScreenEnabled = mustShow;
            showOnBack = b;

            Runnable runTask = (new BannerTask(this, extra, mustShow, b, forced));
            if(adConfig.enabled)
            {
                ConsentManager consentManager = new ConsentManager();
                consentManager.timeout = 3000L;
                consentManager.activity = this;

                boolean EUUser = true;

                SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                String vendorConsentsArray = sPrefs.getString("IABConsent_ParsedVendorConsents", "");
                String allowPersonalAds = "";
                // Each character of the parsed string is '0' or '1'. For example, a 100-character
                // string with '1' at index 81 yields "1" and skips the consent page. A shorter or
                // empty string leaves allowPersonalAds empty, so the page is loaded.
                if(vendorConsentsArray.length() >= 82)
                {
                    allowPersonalAds = vendorConsentsArray.charAt(81) == '1' ? "1" : "0";
                }

                if("1".equals(allowPersonalAds))
                {
                    EUUser = false;
                }

                if(EUUser)
                {
                    //loads the consent page into a 1x1 web view and delays the banner task
                    consentManager.consentListener = new ConsentListener
                        (ConsentType.CMPGDPREnabled, "https://demofiles.smaato.com/cmp/index.html", null);
                    // Marks the user as subject to GDPR before the consent page is loaded.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("IABConsent_SubjectToGDPR", "1").apply();

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                    consentManager.webView = new WebView(consentManager.activity);
                    AppUtils.enableJavaScript(consentManager.webView);
                    consentManager.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    consentManager.webView.getSettings().setGeolocationEnabled(false);
                    ((RelativeLayout) consentManager.activity.findViewById(R.id.main_frame))
                        .addView(consentManager.webView, params);
                    ConsentManager.ConsentWebClient webClient = consentManager.new ConsentWebClient();
                    consentManager.webView.setWebViewClient(webClient);
                    consentManager.webView.setWebChromeClient(new JsSuppressChromeClient(consentManager));

                    // When the listener has no consent string, a saved IABConsent_ConsentString is
                    // appended as the code64 query parameter and copied onto the listener; with
                    // neither, the bare URL is loaded.
                    if(!TextUtils.isEmpty(consentManager.consentListener.consentString))
                    {
                        Uri uri = Uri.parse(consentManager.consentListener.url).buildUpon()
                            .appendQueryParameter("code64", consentManager.consentListener.consentString).build();
                        consentManager.consentListener.url = uri.toString();
                    }
                    else
                    {
                        String savedConsent = PreferenceManager.getDefaultSharedPreferences(consentManager.activity)
                            .getString("IABConsent_ConsentString", "");
                        if(!TextUtils.isEmpty(savedConsent))
                        {
                            Uri uri = Uri.parse(consentManager.consentListener.url).buildUpon()
                                .appendQueryParameter("code64", savedConsent).build();
                            consentManager.consentListener.url = uri.toString();
                            consentManager.consentListener.consentString = savedConsent;
                        }
                    }
                    consentManager.webView.loadUrl(consentManager.consentListener.url);

                    // 3000 + 1.5 cast to long is 3001 ms; the banner task runs then, whatever the
                    // page has done.
                    new Handler().postDelayed(runTask, (long)(3000 + 1.5));
                }
                else
                {
                    runTask.run();
                }
            }
            else
            {
                runTask.run();
            }
        }
    }

    /**
     * On a normal hide, it drops currentDialog only if it is still the same dialog. A forced hide
     * keeps the reference, so isDialogActive turns false but the dialog can be shown again.
     */
    public void setDialogState
        (final CustomDialog dialog, boolean shown, boolean forced)
        throws Exception
    {
        String m = "SHOW setDialogState " + shown + "  " + currentDialog;

        dialogShowing = shown;
        if(!shown && !forced && currentDialog == dialog)
            currentDialog = null;
    }

    /**
     * Acts only when forced. Destroy errors are printed, and the field is nulled either way.
     */
    public void destroyAdvertiser(boolean forced)
    {
        if (forced)
        {
            if (advertiser != null)
            {
                try
                {
                    advertiser.destroyAdvertiser();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            advertiser = null;
        }
    }

    /**
     * A visible progress dialog is dismissed first. The new dialog is shown only if no dialog is
     * active afterwards; otherwise it is dropped. dialogShowing takes the value returned by
     * show().
     */
    public void showDialog(CustomDialog dialog)
    {
        String m = "SHOW DIALOG1 " + currentDialog;

        if (isDialogActive() && (currentDialog instanceof CustomProgressDialog))
        {
            currentDialog.dismiss();

            m = "SHOW DIALOG2 " + currentDialog;
        }

        if (!isDialogActive())
        {
            this.currentDialog = dialog;
            dialogShowing = dialog.show();
        }

        m = "SHOW DIALOG3 " + currentDialog;
    }

    //shows a full-screen banner, or caches a new one if none was shown
    public final void showFullScreenAd()
    {
        if(advertiser != null)
        {
            try
            {
                // True means a banner was shown, and onResume will cache a replacement. False
                // means nothing was shown, so caching happens right away.
                bannerPending = advertiser.showFullScreenBanner();
                if(!bannerPending)
                {
                    cacheBanner();
                }
                else
                {
                    // Resumes playback once a banner is on screen.
                    if(pendingAction != null && pendingAction.canPlay())
                        pendingAction.playCurrent();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a context whose configuration uses the AppSettings language. That locale also becomes
     * the JVM default, and on API 24+ the default LocaleList as well. The context is wrapped in
     * ThemedContext before reaching the superclass. Both branches set the locale, and API 24+
     * additionally sets the locale list.
     */
    @Override
    public void attachBaseContext(Context newBase)
    {
        if(localeConfig == null)
        {
            localeConfig = AppSettings.getInstance();
        }

        String language = localeConfig.language;

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = newBase.getResources().getConfiguration();
        Context context;
        if(Build.VERSION.SDK_INT >= 24)
        {
            configuration.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            context = newBase.createConfigurationContext(configuration);
        }
        else
        {
            configuration.setLocale(locale);
            context = newBase.createConfigurationContext(configuration);
        }

        newBase = new ThemedContext((context));
        super.attachBaseContext(newBase);
    }

    /**
     * For pages "ALA" and "C", ads are rationed by clickLimit; any other page, or no page, shows a
     * full-screen ad on every call. Example: clickLimit 32 gives an ad slot every third request
     * and at most 2 ads. A clickLimit of 0 or less keeps clickCount at 0 and never shows an ad.
     */
    public void handleAdRequest()
    {
        if(paused) return;

        if(getPageName() != null)
        {
            clickCount += 1;

            if(getPageName().equals("ALA") || getPageName().equals("C"))
            {
                if (clickLimit < 0)
                {
                    try
                    {
                        // If this read throws, clickLimit stays -1 and the read is retried on the
                        // next call.
                        clickLimit = adConfig.iaAdId;
                    }
                    catch (Exception e)
                    {
                        //ignore
                    }
                }

                if (clickLimit > DEFAULT_INT)
                {
                    // A clickLimit below 10 gives an interval of 0, which clickCount never equals
                    // because it has already been incremented.
                    int adCloseCount = clickLimit / 10;

                    if (clickCount == adCloseCount)
                    {
                        // The count resets at each slot even when no ad is shown because the limit
                        // is reached.
                        clickCount = 0;
                        int adLeftCount = clickLimit % 10;
                        if (advertiser != null && shownCount < adLeftCount)
                        {
                            showFullScreenAd();

                            shownCount += 1;
                        }
                    }
                }
                else
                {
                    clickCount = DEFAULT_INT;
                }
            }
            else
            {
                showFullScreenAd();
            }
        }
        else
        {
            showFullScreenAd();
        }
    }

    public void onAdProgress(long m, int adviewId)
    {
        //dummy method
    }

    public void onAdClosed()
    {
        //dummy method
    }

    public void onAdDestroyed()
    {
        //dummy method
    }

    /**
     * A visible dialog consumes the press first. Otherwise the count rises, and beyond four
     * presses the app exits at once. With showOnBack set and no back-press ad yet, a shown ad
     * swallows this press and starts playback. In every other case exitRequested is set and the
     * app exits. Ad manager exceptions are ignored and fall through to the exit.
     */
    @Override
    public void onBackPressed()
    {
        if(!dismissCurrentDialog())
        {
            backPressCount += 1;
            int MAX_BACK_COUNT = 4;
            if(backPressCount > MAX_BACK_COUNT)
            {
                ExitHelper.exit();
            }

            boolean RESULT = true;
            if(showOnBack)
            {
                if(!backPressAdShown)
                {
                    if(advertiser != null)
                    {
                        try
                        {
                            if(advertiser.showFullScreenOnBackPressed())
                            {
                                if(pendingAction != null && pendingAction.canPlay())
                                {
                                    pendingAction.playCurrent();
                                }
                                backPressAdShown = true;
                                RESULT = false;
                            }
                        }
                        catch(Exception e)
                        {
                        }
                    }
                }
            }

            if(RESULT)
            {
                exitRequested = true;
                ExitHelper.exit();
            }
        }
    }

    /**
     * Lets the ad manager adapt to the new orientation. It then rebuilds an active dialog by
     * dismissing its view and passing the same dialog back to showDialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        String m = "advertise worker " + advertiser + "      " + currentDialog;
        super.onConfigurationChanged(newConfig);

        if(advertiser != null)
        {
            try
            {
                advertiser.changeOrientation();
            }
            catch(Exception e)
            {
            }
        }

        if (isDialogActive())
        {
            currentDialog.dismissView(true);
            showDialog(currentDialog);
        }
    }

    /**
     * Creates the ad manager and random before anything can call cacheBanner. When AdConfig is
     * loaded, buttons is split on ">>", and the first entry that starts with the page name is
     * handed to a FlagRunnable one second later. For example, page "C" with buttons "Ax>>C1>>C2"
     * matches "C1"; the match is by prefix only.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adConfig = AdConfig.getInstance();
        random = new Random();
        advertiser = new BannerAdManager(this);
        advertiser.changeAdvertisingSettings();
        localeConfig = AppSettings.getInstance();

        className = getClass().getSimpleName();

        paused = false;

        if(adConfig.loaded)
        {
            String match = null;
            String pageName = getPageName();

            if(pageName != null)
            {
                String buttons = adConfig.buttons;
                if(buttons != null)
                {
                    String[] activities = buttons.split(">>");
                    for(String entry : activities)
                    {
                        if(entry.startsWith(pageName))
                        {
                            match = entry;
                            break;
                        }
                    }
                }
            }

            if(match != null)
            {
                new Handler().postDelayed(new FlagRunnable(this, match), 1000);
            }
        }
    }

    /**
     * Destroys the manager and calls the onAdDestroyed hook; errors are ignored and the field is
     * not cleared.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(advertiser != null)
        {
            try
            {
                advertiser.destroyAdvertiser();
                onAdDestroyed();
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * The paused flag blocks showInterstitial and handleAdRequest; the custom_toast view is hidden
     * only if the layout has one.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        View holder = findViewById(R.id.custom_toast);
        if (holder != null)
            holder.setVisibility(View.GONE);
    }

    /**
     * Clears paused. If a banner was shown, it caches a new one and clears bannerPending even when
     * caching fails. It then lets the manager tidy banners after a click and resets exitRequested.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        paused = false;

        if(bannerPending)
        {
            try
            {
                cacheBanner();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            bannerPending = false;
        }

        if(advertiser != null)
        {
            advertiser.destroyBannerAfterClick();
        }

        if(exitRequested)
            exitRequested = false;
    }

    public boolean onAdViewReady(View view, BannerAdManager advertiser)
    {
        //dummy method
        return false;
    }

    public void onAdFailed()
    {
        //dummy method
    }
}
