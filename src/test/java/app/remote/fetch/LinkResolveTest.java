package app.remote.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.tyukla.forel.okun.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.registry.SettingsRegistry;
import app.library.items.BaseView;
import app.remote.HttpConstants;
import loopback.ResolverService;
import loopback.SearchService;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** How the player gets a search result's media link (PlaybackService.TrackLoader asks the registry's source). */
@RunWith(RobolectricTestRunner.class)
public class LinkResolveTest {
    String base;

    @Before
    public void setUp() throws Exception {
        SearchService.start();
        ResolverService.start();
        base = HttpConstants.getInstance().baseUrl;
    }

    @Test
    public void theCrawlerJobGivesTheMediaLinkOfAResult() {
        BaseView result = new BaseView(4, "abc", "Song", base + "/watch/abc");
        assertNull(result.getStreamUrl());
        assertNull(SettingsRegistry.getInstance().getSource().resolveStream(result, -1));
        assertEquals(base + "/media/abc.wav", result.getStreamUrl());
        assertEquals(base + "/watch/abc", result.url);
    }

    @Test
    public void aFailedJobIsAnError() {
        BaseView result = new BaseView(4, "x", "Song", base + "/gone/x");
        assertEquals(AppHolder.instance.getString(R.string.rrero), SettingsRegistry.getInstance().getSource().resolveStream(result, -1));
        assertNull(result.getStreamUrl());
    }

    @Test
    public void theWebFormResolverTakesTheLinkThePageScriptReports() throws Exception {
        final WebLinkResolver resolver = new WebLinkResolver(new SearchConfig.Entry());
        final BaseView result = new BaseView(4, "abc", "Song", base + "/watch/abc");
        result.query = result.url;
        final String[] answer = {"none"};
        Thread caller = new Thread(() -> answer[0] = resolver.parseResponse(result, null));
        caller.start();
        while (resolver.pageLoader == null || !resolver.pageLoader.loading) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // the start page is loaded; once it finishes the form script goes in with the query
        resolver.pageLoader.pageClient.onPageFinished(resolver.pageLoader.webView, resolver.markers.startUrl);
        String script = shadowOf(resolver.pageLoader.webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains(JSONObject.quote(result.url)));
        while (caller.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
        resolver.pageLoader.chromeClient.onConsoleMessage(new ConsoleMessage("zzzzzzz" + base + "/media/abc.wav", "", 1, ConsoleMessage.MessageLevel.LOG));
        caller.join(5000);
        assertNull(answer[0]);
        assertEquals(base + "/media/abc.wav", result.videoId);
        assertTrue(resolver.isValidUrl(result));
    }

    @Test
    public void theWebViewCrawlerReportsTheFormsErrorAsAnError() throws Exception {
        final WebViewCrawler crawler = new WebViewCrawler(new SearchConfig.Entry());
        final BaseView result = new BaseView(4, "abc", "Song", base + "/watch/abc");
        result.link = result.url;
        final String[] answer = {"none"};
        Thread caller = new Thread(() -> answer[0] = crawler.parseResponse(result, null));
        caller.start();
        while (crawler.webSession == null || !crawler.webSession.loading) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        crawler.webSession.pageClient.onPageFinished(crawler.webSession.webView, crawler.crawlerConfig.endpoint);
        assertTrue(shadowOf(crawler.webSession.webView).getLastLoadedUrl().contains("'" + result.url + "'"));
        while (caller.getState() != Thread.State.TIMED_WAITING) Thread.sleep(10);
        crawler.webSession.chromeClient.onConsoleMessage(new ConsoleMessage("eeeeeeeeNot a valid link", "", 1, ConsoleMessage.MessageLevel.LOG));
        caller.join(5000);
        assertEquals(AppHolder.instance.getString(R.string.rrero), answer[0]);
    }
}
