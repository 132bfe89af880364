package app.crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tyukla.forel.okun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.config.AppConfig;
import app.config.AppController;
import app.config.ReportConfig;
import app.theme.settings.SettingsActivity;
import app.theme.settings.TestDevice;
import loopback.ReportService;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** Error and statistics reports to the report server, as ReportConfig allows them. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    ReportService server;
    final ReportConfig config = AppController.getReportConfig();

    @Before
    public void setUp() throws Exception {
        server = ReportService.start();
        server.clear();
        config.enabled = true;
        config.enabledKeys.clear();
    }

    @After
    public void tearDown() {
        config.enabled = false;
        config.enabledKeys.clear();
    }

    Map<String, String> only() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.records().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(200);
        assertEquals(1, server.records().size());
        return server.records().get(0);
    }

    @Test
    public void anErrorOfAnEnabledTypeIsPostedAndOthersAreNot() throws Exception {
        config.enabledKeys.add(AppConfig.getInstance().cacheBase);
        new ReportClient().reportError(262, "not asked for");
        new ReportClient().reportError(5, "status 402 & more");
        Map<String, String> report = only();
        assertEquals("POST", report.get("method"));
        assertEquals("5", report.get("rqst"));
        assertEquals("_status 402 _amp_ more_", report.get("message"));
        assertEquals(AppHolder.instance.getPackageName(), report.get("pac"));
        assertEquals("122", report.get("app_v"));
    }

    @Test
    public void nothingGoesOutWhileReportsAreOff() throws Exception {
        config.enabled = false;
        config.enabledKeys.add(AppConfig.getInstance().cacheBase);
        new ReportClient().reportError(5, "x");
        Thread.sleep(500);
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void statisticsAreGetsWithTheirAction() throws Exception {
        config.enabledKeys.add(AppConfig.getInstance().cacheLabel);
        new ReportClient().reportCaptchaStatus(3);
        Map<String, String> report = only();
        assertEquals("GET", report.get("method"));
        assertEquals("captcha_status", report.get("action"));
        assertEquals(AppHolder.instance.getPackageName(), report.get("pac"));
        assertEquals("3", report.get("status"));
    }

    /** A language change builds AppConfig again: its reports still go to the server of the setting. */
    @Test
    public void afterALanguageChangeReportsStillReachTheServer() throws Exception {
        TestDevice.setUp();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.languages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppConfig before = AppConfig.getInstance();
        screen.currentDialog.listView.performItemClick(null, 2, 2);
        assertNotSame(before, AppConfig.getInstance());
        config.enabledKeys.add(AppConfig.getInstance().cacheLabel);
        new ReportClient().reportCaptchaStatus(3);
        assertEquals("captcha_status", only().get("action"));
    }

    @Test
    public void theAdvertiserMessageIsPosted() throws Exception {
        new WorkReportSender(new ReportClient(), "banner shown").run();
        Map<String, String> report = only();
        assertEquals("POST", report.get("method"));
        assertEquals("advertiser_work", report.get("action"));
        assertEquals("_banner shown", report.get("message"));
    }

    @Test
    public void theAnrWatchdogReportsAStuckMainThread() throws Exception {
        config.enabledKeys.add(AppConfig.getInstance().hostName);
        ReportManager.getInstance().start();
        try {
            // the main looper is not let run here, as in an ANR
            Map<String, String> report = only();
            assertEquals("260", report.get("rqst"));
            assertTrue(report.get("message").contains("main"));
        } finally {
            ReportManager.getInstance().reporter.interrupt();
        }
    }
}
