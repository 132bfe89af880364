package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mopub.mobileads.MoPubView;
import com.tyukla.forel.okun.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import ad.banner.AdUtils;
import ads.mopub.consent.AdConfig;
import ads.mopub.consent.ConsentManager;
import app.config.AppConfig;
import app.config.AppController;
import app.config.ReportConfig;
import app.sync.SyncManager;
import c.a.a.a.b_2;
import loopback.ReportService;
import loopback.SyncService;
import loopback.Waiter;
import platform.core.shared.support.kit.ads.BaseParticipant;
import platform.core.shared.support.kit.analytics.ClientInfo;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.Admob;
import zalmeno.e.iamfg.ysxcr.zptopfn.rdcbz.InterceptRelativeLayout;

/**
 * The main screen's ads (the networks of AdConfig, tried in order), the consent page and dialog,
 * and buying pro; the ad, consent and billing services are the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends MainScreenTestBase {
    final ReportConfig reports = AppController.getReportConfig();
    ReportService server;
    AdConfig config;

    @Before
    public void setUpAds() throws Exception {
        AdConfig.instance = null;
        config = AdConfig.getInstance();
        config.iaPs = 1;
        server = ReportService.start();
        server.clear();
        reports.enabled = true;
        reports.enabledKeys.add(AppConfig.getInstance().cachePrivacy);
    }

    @After
    public void tearDown() throws Exception {
        SyncService.start().publish(new JSONObject());
        SyncManager.adShown = false;
        AdConfig.instance = null;
        reports.enabled = false;
        reports.enabledKeys.clear();
        reports.allowedIds.clear();
    }

    /** The main screen after the sync data allowed ads. */
    void open() throws Exception {
        open(new JSONObject());
    }

    void open(JSONObject data) throws Exception {
        SyncService.start().publish(data.put("ads", true));
        startMain();
        Waiter.until(() -> SyncManager.adShown);
    }

    BaseParticipant[] slots() {
        return ReflectionHelpers.getField(main.advertiser, "advertisers");
    }

    Map<String, String> report(String key, String value) throws Exception {
        Waiter.until(() -> server.records().stream().anyMatch(r -> value.equals(r.get(key))));
        return server.records().stream().filter(r -> value.equals(r.get(key))).findFirst().get();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The ad settings come with the sync data; a network that fails is followed by the next. */
    @Test
    public void theInAppBannerComesFromTheNextNetworkOneSecondAfterTheFirstFails() throws Exception {
        open(new JSONObject().put("adConfig", new JSONObject()
                .put("iaPs", 1).put("sbAdId", "startapp|1|2|3!mopub|pub|banner1234|inter12345")));
        InterceptRelativeLayout holder = main.findViewById(R.id.advertisingviewholder_bottom);
        main.showInterstitial(true, false, false, false);
        idleFor(900);
        assertEquals(0, holder.getChildCount());
        Waiter.until(() -> holder.getChildCount() > 0);
        assertTrue(holder.getChildAt(0) instanceof MoPubView);
        assertEquals("mopub", holder.adHolder.networkName);
    }

    /** The main screen's page requests count against the click limit: 22 is every 2nd, twice at most. */
    @Test
    public void theInterstitialFollowsTheClickLimitIsCachedShownAndReported() throws Exception {
        // Admob has no interstitial id here, so it fails and Smaato serves
        config.fbAdId = "admob|app|zone1234!smaato|77|88|99";
        config.iaAdId = 22;
        open();
        main.showInterstitial(false, true, false, true);
        idleFor(1000);
        assertNull(slots()[1]);
        main.showInterstitial(false, true, false, true);
        Waiter.until(() -> slots()[1] != null);
        assertEquals("smaato", slots()[1].networkName);
        main.showInterstitial(false, true, false, true);
        idleFor(1000);
        assertFalse(server.records().stream().anyMatch(r -> "smaato".equals(r.get("advID"))));
        main.showInterstitial(false, true, false, true);
        Map<String, String> shown = report("advID", "smaato");
        assertEquals("1", shown.get("banner"));
        assertEquals(2, main.shownCount);
        for (int i = 0; i < 4; i++) main.showInterstitial(false, true, false, true);
        assertEquals(2, main.shownCount);
    }

    @Test
    public void backPressShowsTheBackPressInterstitialInsteadOfLeaving() throws Exception {
        config.bbAdId = "mopub|pub|banner1234|inter12345";
        open();
        main.showInterstitial(false, false, true, false);
        Waiter.until(() -> slots()[3] != null);
        main.onBackPressed();
        assertTrue(main.backPressAdShown);
        assertFalse(main.isFinishing());
        report("advID", "mopub");
    }

    @Test
    public void theMediumRectangleIsHandedToTheMainScreen() throws Exception {
        config.mrAdId = "admob|app|rect123456";
        open();
        assertTrue(main.advertiser.showMediumRectangle(5));
        Waiter.until(() -> slots()[4] != null);
        Admob admob = (Admob) slots()[4];
        assertNotNull(admob.secondaryBanner);
        InterceptRelativeLayout wrapper = (InterceptRelativeLayout) admob.secondaryBanner.getParent();
        assertEquals(4, wrapper.touchMode);
        assertEquals(admob, wrapper.adHolder);
    }

    @Test
    public void whenEveryNetworkFailsTheFailureIsReported() throws Exception {
        reports.allowedIds.add(ClientInfo.getInstance().id);
        config.sbAdId = "startapp|1|2|3!huawei|4|5|6";
        open();
        main.showInterstitial(true, false, false, false);
        assertEquals("_0|||huawei@@S", report("action", "advertiser_work").get("message"));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.advertisingviewholder_bottom)).getChildCount());
    }

    @Test
    public void withThePaidFlagOnNoAdLoads() throws Exception {
        config.sbAdId = config.fbAdId = config.bbAdId = config.mrAdId = "mopub|pub|banner1234|inter12345";
        open();
        AppHolder.instance.updatePaused(true, 1);
        main.showInterstitial(true, true, true, true);
        assertFalse(main.advertiser.showInAppBanner(1));
        assertFalse(main.advertiser.cacheFullScreenBanner(2));
        assertFalse(main.advertiser.cacheFullScreenBannerForBackPress(3));
        assertFalse(main.advertiser.showMediumRectangle(4));
        idleFor(20000);
        for (BaseParticipant slot : slots()) assertNull(slot);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.advertisingviewholder_bottom)).getChildCount());
    }

    /** An IAB consent string (v1) of these bits, as the consent page hands it on. */
    static String consent(String purposes, String vendorBits) {
        StringBuilder bits = new StringBuilder("000001");
        while (bits.length() < 132) bits.append('0');
        bits.append(purposes).append(vendorBits);
        while (bits.length() % 8 != 0) bits.append('0');
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    static String bits(int value, int width) {
        String s = Integer.toBinaryString(value);
        while (s.length() < width) s = "0" + s;
        return s;
    }

    @Test
    public void theConsentPageHandsItsConsentToTheAdsSettings() throws Exception {
        config.enabled = true;
        open();
        main.showInterstitial(true, false, false, false);
        ViewGroup frame = main.findViewById(R.id.main_frame);
        WebView page = (WebView) frame.getChildAt(frame.getChildCount() - 1);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("https://demofiles.smaato.com/cmp/index.html", shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        idleFor(3000);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("click()"));

        // purposes 1-3; 5 vendors as a bit field, 1, 3 and 4 consenting
        String string = consent("111" + bits(0, 21), bits(5, 16) + "0" + "10110");
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "consent://" + string);
        assertTrue(AdUtils.hasValidConsent(main));
        assertTrue(AdUtils.hasPurposeConsent(main, 3));
        assertFalse(AdUtils.hasPurposeConsent(main, 4));
        assertTrue(AdUtils.hasVendorConsent(main, 4));
        assertFalse(AdUtils.hasVendorConsent(main, 2));
        assertFalse(AdUtils.hasVendorConsent(main, 6));
        assertEquals("1", AdUtils.getSubjectToGdpr(main));
        assertEquals(string, AdUtils.getConsentString(main));
    }

    @Test
    public void vendorRangesInvertTheDefaultConsentAndAnotherUrlClearsIt() throws Exception {
        open();
        ConsentManager manager = new ConsentManager();
        manager.activity = main;
        ConsentManager.ConsentWebClient client = manager.new ConsentWebClient();
        // 6 vendors, default 1, two entries: vendor 2 alone, vendors 4 to 9 (cut at 6)
        client.parseConsentUrl("consent://" + consent(bits(1, 24), bits(6, 16) + "1" + "1" + bits(2, 12)
                + "0" + bits(2, 16) + "1" + bits(4, 16) + bits(9, 16)));
        assertEquals("101000", PreferenceManager.getDefaultSharedPreferences(main).getString("IABConsent_ParsedVendorConsents", null));
        assertTrue(AdUtils.hasValidConsent(main));
        client.parseConsentUrl("https://example.invalid/other");
        assertFalse(AdUtils.hasValidConsent(main));
        assertEquals("", AdUtils.getConsentString(main));
    }

    @Test
    public void theConsentDialogStoresTheChosenStatus() throws Exception {
        open();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_consent));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, dialog.getItems().length);
        dialog.clickOnItem(1);
        assertEquals("NON_PERSONALIZED", main.getSharedPreferences("mobileads_consent", 0).getString("consent_status", null));
    }

    @Test
    public void buyProQueriesTheSkuAndStartsTheFlowWhichLeavesTheAppUnpaid() throws Exception {
        open();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.buy_pro));
        assertFalse(AppHolder.instance.paused);
        b_2 client = (b_2) AppHolder.instance.startup.billingClient;
        Waiter.until(() -> client.flow != null);
        assertTrue(client.flow.a.get(0).toString().contains("\"productId\":\"" + AppConfig.getInstance().cacheState + "\""));
        idleFor(100);
        assertFalse(AppHolder.instance.paused);
    }
}
