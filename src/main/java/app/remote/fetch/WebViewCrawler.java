/*
 * Turns a link into a downloadable one by driving a web page in a WebView. parseResponse posts a
 * loader to the main thread, which builds or reuses a WebSession's WebView and loads the endpoint,
 * while the calling thread waits on the crawler for up to 120 s. When a page finishes, pageClient
 * injects a script that fills the page's form with the link, submits it and checks every second
 * for a result, reporting it through console messages. chromeClient reads those messages, stores
 * the link in request.url or an error in resultUrl, and notifies the waiting thread. After the
 * wait, a reset of the session is posted to the main thread and, for runs that were not cancelled,
 * the progress and console text go to log.
 */
package app.remote.fetch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ReportClient;
import app.library.items.BaseView;
import app.storage.AppUtils;
import app.config.AppConfig;
import app.util.StringHelper;

import java.util.Objects;

public class WebViewCrawler extends BaseSearchTask {

    /**
     * Progress text built up through appendStatus and appendAll during a run and written to log at
     * the end.
     */
    public String statusLog;
    /**
     * Return value of parseResponse: null when the link was stored in the request, otherwise an
     * error text, notFound or the cancel marker.
     */
    public String resultUrl = null;

    /**
     * Created on the main thread on first use and kept across runs, so the WebView is built only
     * once.
     */
    public WebSession webSession = null;
    public String consoleLog;
    public CrawlerConfig crawlerConfig = new CrawlerConfig();

    public WebViewCrawler(SearchConfig.Entry config) {
        super(config, 4);
    }

    @Override
    public void cancel() {
        super.cancel();
        WebSession session = this.webSession;
        // Besides the superclass cancel, a session still loading is reset so its page stops.
        if (session != null && session.loading) {
            WebSession.reset(session);
        }
    }

    @Override
    public String parseResponse(final BaseView request, final String response) {
        // Cleared at the start so a cancel left from an earlier run does not end this one when the
        // first page finishes.
        this.cancelled = false;
        Objects.requireNonNull(AppConfig.getInstance());
        request.extension = ".webm";
        resultUrl = null;
        consoleLog = null;
        statusLog = ReportClient.getInstance().resolveValue("cFjSPgHARJwICBFKutAffdhRa1UXW9lXWdxUBlwRbw0GOgVA");
        // With no current activity, the loader is posted to the main looper after 100 ms, since a
        // WebView must be created and used on the main thread.
        Activity activity = AppHolder.instance.currentActivity;
        statusLog = StringHelper.appendAll(new StringBuilder(), statusLog, "N0mRT5HVUJ1IOZVeuxAKK0kRdZxXW9lVE4BABNlRLB0TOsFA");
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                WebViewCrawler crawler = WebViewCrawler.this;
                if (crawler.webSession == null) {
                    crawler.webSession = crawler.new WebSession();
                }
                WebViewCrawler owner = WebViewCrawler.this;
                WebSession session = owner.webSession;
                BaseView target = request;
                String endpoint = owner.crawlerConfig.endpoint;
                appendStatus(session.getOwnerCrawler(), ReportClient.getInstance().resolveValue("cJzEJwnAAIweTAAdu9FeWRhRKgkXW9FDTxUVB5gQBdBTOwgB"));
                session.request = target;
                try {
                    // Settings and clients are applied only when the WebView is first built; the
                    // injected script needs JavaScript enabled.
                    if (session.webView == null) {
                        session.webView = new WebView(AppHolder.instance);

                        session.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        AppUtils.enableJavaScript(session.webView);
                        session.webView.getSettings().setDomStorageEnabled(true);
                        session.webView.getSettings().setAllowFileAccess(true);
                        session.webView.getSettings().setGeolocationEnabled(false);
                        session.webView.getSettings().setUserAgentString(session.getOwnerCrawler().config.userAgentSource.getUserAgent());

                        session.webView.setWebChromeClient(session.chromeClient);
                        session.webView.setWebViewClient(session.pageClient);
                    }

                    session.webView.loadUrl(endpoint);
                    // Set after loadUrl so cancel and the reset posted after the wait know the
                    // page must be stopped.
                    session.loading = true;
                    appendStatus(session.getOwnerCrawler(), ReportClient.getInstance().resolveValue("MYGQal3VHMFIABVLu51cfxkRL8xWW9FXAwBABJlQPJBSadlA"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (activity != null) {
            activity.runOnUiThread(loader);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(loader, 100L);
        }
        statusLog = StringHelper.appendAll(new StringBuilder(), statusLog, "MYGRT9nURdwePBweul1eIQhRchhCW9FDSpEWB9QTLN0ScdFA");
        long startTime = System.currentTimeMillis();
        // Waits up to 120 s for a notify from chromeClient; an interrupt returns the cancel
        // marker, and the finally block still posts the reset either way.
        synchronized (this) {
            try {
                wait(120000L);
            } catch (Exception e) {
                if (resultUrl == null) {
                    resultUrl = ReportClient.getInstance().resolveValue("KMGQfNXBRFgeO9Ffu91cXRhRb5hXW91XWhUWBJVEawkSct1B");
                }
                return resultUrl = config.cancelMarker;
            } finally {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WebSession session = webSession;
                        if (session != null && session.loading) {
                            WebSession.reset(session);
                        }
                    }
                });
            }
        }
        // Example: no notify arrives, wait returns after 120000 ms, elapsed is at least 120000 and
        // resultUrl becomes notFound; a notify after 30 s keeps resultUrl as set.
        long elapsed = System.currentTimeMillis() - startTime;
        // Logging happens only when the request holds no error message and the run was not
        // cancelled.
        if (request.getErrorMessage() == null) {
            // identity check against the marker set on cancellation
            if (resultUrl != config.cancelMarker) {
                if (elapsed >= 120000L) {
                    resultUrl = config.notFound;
                }
                log.append(request.link).append(config.newline).append(resultUrl).append(config.newline)
                        .append(statusLog).append(config.newline).append(consoleLog);
            }
        }
        return resultUrl;
    }

    public final class WebSession {
        public BaseView request;
        public WebView webView = null;
        public boolean loading = false;


        public static void reset(WebSession session) {

            // Clears the console text and loading flag, then loads about:blank so the old page and
            // its timer stop; any exception here is ignored.
            session.getOwner().consoleLog = null;
            session.loading = false;
            try {
                session.webView.stopLoading();
                session.webView.loadUrl("about:blank");
            } catch (Exception ignored) {
            }

            System.gc();
        }

        private WebViewCrawler getOwner() {
            return WebViewCrawler.this;
        }

        final WebViewCrawler getOwnerCrawler() {
            return WebViewCrawler.this;
        }

        /**
         * Every console message is appended to consoleLog with a separator; returning true marks
         * the message as handled.
         */
        public WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                String TAG = simpleName;
                cm.message();
                if (getOwner().consoleLog == null) {
                    getOwner().consoleLog = ReportClient.getInstance().resolveValue("KMGQfNXBRFgeO9Ffu91cXRhRb5hXW91XWhUWBJVEawkSct1B");
                }

                getOwner().consoleLog += cm.message() + ReportClient.getInstance().resolveValue("aBDET1SVWZwcE5FeuxFeYRhRZtECW9VXDgxVBhVTNFxFZ5FU");

                String message = cm.message();
                // the injected script reports the found link and form errors through these prefixes
                if (message.startsWith("zzzzzzzz")) {
                    appendStatus(WebViewCrawler.this, ReportClient.getInstance().resolveValue("cB2RZpiBQBlJTMAKulFePwkROkhWW9lDDskAB1AQNFhGclwW"));
                    // substring(8) drops the eight-character prefix: "zzzzzzzzabc" becomes "abc".
                    String url = cm.message().substring(8);
                    if (url == null) {
                        getOwnerCrawler().resultUrl = ReportClient.getInstance().resolveValue("ZBGEc9nBUV1dHRgLuZ1Ld1kRexRCW9lDQ1xAB9FFAdkGVpgU") + url;
                    } else {
                        request.url = url;
                    }

                    // Clearing loading before the notify means the reset posted after the wait
                    // skips this session; notify is called while holding the crawler's monitor, as
                    // Object.notify requires.
                    loading = false;
                    webView.stopLoading();
                    synchronized (WebViewCrawler.this) {
                        try {
                            WebViewCrawler.this.notify();
                        } catch (Exception ignored) {
                        }
                    }
                } else if (message.startsWith("eeeeeeee")) {
                    appendStatus(WebViewCrawler.this, ReportClient.getInstance().resolveValue("fx2FflnBHYAIABFKu5FKa1kRWhhXW9lWV1RWBt1QNBBGe5gW") + cm.message().substring(8));

                    // loading stays true here, so the reset posted after the wait stops the page
                    // that is still polling.
                    WebViewCrawler.this.resultUrl = AppHolder.instance.getLocalizedString(R.string.rrero);

                    synchronized (WebViewCrawler.this) {
                        try {
                            WebViewCrawler.this.notify();
                        } catch (Exception ignored) {
                        }
                    }
                }

                return true;
            }
        };

        public WebViewClient pageClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String TAG = simpleName;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String TAG = getOwnerCrawler().simpleName;
                appendStatus(getOwnerCrawler(), ReportClient.getInstance().resolveValue("XRGRbpnWXVAJRYFfu51LadhRehEVW9lXHo0UB9wFfU0HOslV"));
                // On a cancelled run nothing is injected; only the cancel marker is stored.
                if (cancelled) {
                    resultUrl = config.cancelMarker;
                } else {
                    appendStatus(WebViewCrawler.this, ReportClient.getInstance().resolveValue("MADQJoXAXNleHBVKupVKIQhRJ8kCW91Ve9EVBhARAR0FallU"));

                    // The script appends the link to the first form-control input and fires an
                    // input event so the page sees it. It clicks the submit button after 50 ms,
                    // then every second looks for a "btn btn-primary" element. If that element has
                    // an href, the script logs zzzzzzzz plus the href and stops; if not, it clicks
                    // the element. A visible invalid-feedback element is logged with eeeeeeee and
                    // also stops the timer.
                    WebView webViewt = webView;
                    CrawlerConfig pageConfig = getOwnerCrawler().crawlerConfig;
                    String link = request.link;
                    Objects.requireNonNull(pageConfig);
                    // quotes and backslashes escaped so the link stays inside the script's string literal
                    String safeLink = link == null ? null : link.replace("\\", "\\\\").replace("'", "\\'");
                    // fills the form with the link, submits it and reports the result through console messages
                    webViewt.loadUrl("javascript: (function() {document.getElementsByClassName(\"form-control\")[0].id=\"formaa\";var inp = document.getElementById('formaa');\n  var ev = new Event('input');\n  inp.value =inp.value + '"
                            + safeLink
                            + "';\n  inp.dispatchEvent(ev);document.getElementsByClassName(\"btn btn-primary rounded-right\")[0].id=\"subbb\";setTimeout(function() { document.getElementById(\"subbb\").click(); }, 50);var myVar = setInterval(myTimer, 1000);\nfunction myTimer() {\n   var kk=document.getElementsByClassName(\"btn btn-primary\")[0];console.log(\"oooo\" + kk);   if(kk!=null){       kk.id=\"llll\";       var zz=kk.getAttribute(\"href\");       if(zz!=null){console.log(\"zzzzzzzz\"+zz); clearInterval(myVar);}       else { console.log(\"JJJJJ\"); kk.click(); }   }   var ff=document.getElementsByClassName(\"invalid-feedback\");console.log(\"oooaaaaao\" + ff);   if(ff.length>0&&ff[0].offsetParent!=null){console.log(\"eeeeeeee\"+ff[0].innerHTML); clearInterval(myVar);}}}) ();");
                }
            }

        };

    }


    public class CrawlerConfig {

        /**
         * Page loaded into the WebView at the start of each run.
         */
        public final String endpoint = ReportClient.getInstance().resolveValue("dZTEflXAHYFdRcAfuh1fI0kRWdxXW9VWHsxBBhwQNVkGOolV");

    }

    /**
     * Concatenates onto statusLog and returns the new text; a null statusLog would become the
     * prefix "null".
     */
    public static String appendStatus(WebViewCrawler crawler, Object text) {
        return crawler.statusLog = crawler.statusLog + text;
    }

}
