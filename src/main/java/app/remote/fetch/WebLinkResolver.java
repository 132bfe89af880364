/*
 * Resolves a view's query into a media link by driving an off-screen WebView. parseResponse posts
 * the page setup to the main thread and then blocks on this object's monitor for up to 50 seconds.
 * Once the start page finishes, PageLoader's WebViewClient injects a script that fills and submits
 * the first form and polls once a second. The script reports back through console messages, which
 * the WebChromeClient parses into the request's videoId or resultUrl before notifying the waiting
 * thread. isValidUrl separately checks a link over HttpConnection and follows one extra hop when
 * the final URL contains the host marker.
 */
package app.remote.fetch;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ReportClient;
import app.config.HttpConnection;
import app.library.items.BaseView;
import app.config.AppConfig;
import app.storage.AppUtils;

import org.json.JSONObject;

import java.util.Objects;

public class WebLinkResolver extends BaseSearchTask {
    /**
     * Created lazily on the main thread by the first parseResponse and reused afterwards, so the
     * WebView and its clients persist between searches.
     */
    public PageLoader pageLoader = null;
    public PageMarkers markers;
    /**
     * Written by console callbacks on the main thread and read by the search thread once the wait
     * ends.
     */
    public String resultUrl = null;
    /**
     * Holds every console message of the current search; it is set to null at each search start
     * and by reset.
     */
    public String consoleOutput;
    /**
     * Set from a resolved value at each search start and extended by appendLog from both the
     * search thread and main-thread callbacks.
     */
    public String debugLog;

    public WebLinkResolver(SearchConfig.Entry config) {
        super(config, 3);
        this.timeoutMillis = 0;
        markers = new PageMarkers();
    }

    /**
     * Static so the runnable and the client callbacks can append to the outer instance's trace; it
     * returns the new text.
     */
    public static String appendLog(WebLinkResolver search, Object message) {
        return search.debugLog = search.debugLog + message;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Resets only while a page load is active; reset stops the WebView and loads a blank page.
        if (this.pageLoader != null && this.pageLoader.loading) {
            pageLoader.reset(pageLoader);
        }
    }

    @Override
    public boolean isValidUrl(BaseView currentView) {
        // Starts true, so an exception caught below is printed and the method still returns true
        // unless a non-200 code was already recorded.
        boolean okEnd = true;
        HttpConnection httpConnection = this.client;
        httpConnection.setAction(new HttpConnection.ConnectionAction(1, currentView.videoId));
        try {

            try {
                httpConnection.setAllowRedirects(true);
                httpConnection.connect();

                log.append(this.config.separator).append("ch_link: ").append(httpConnection.getResponseCode()).append("; cl: ").append(httpConnection.getContentLength());
                httpConnection.getResponseCode();
                // When redirects end on a URL containing the host marker, the target is taken from
                // the "a" query parameter, then "v", then the whole final URL, and requested
                // again. For example, a final URL ending in ?v=abc gives urlCode "abc".
                if (httpConnection.getUrl() != null && httpConnection.getUrl().toString().contains(markers.hostMarker)) {
                    Uri testUri = Uri.parse(httpConnection.getUrl().toString());
                    String urlCode = testUri.getQueryParameter("a");
                    if (urlCode == null)
                        urlCode = testUri.getQueryParameter("v");
                    if (urlCode == null)
                        urlCode = httpConnection.getUrl().toString();
                    try {
                        // Closes the first connection before the same HttpConnection is reused for
                        // the second request.
                        httpConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                    httpConnection.setAction(new HttpConnection.ConnectionAction(1, urlCode));
                    httpConnection.setAllowRedirects(true);
                    httpConnection.connect();
                    if (httpConnection.getResponseCode() != 200)
                        okEnd = false;
                    if (okEnd) {
                        // videoId changes only when the second request answers 200, so a failed
                        // hop keeps the original id.
                        currentView.videoId = urlCode;
                    }
                } else {
                    if (httpConnection.getResponseCode() != 200)
                        okEnd = false;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Runs on every path, including after the inner catch has swallowed an error.
                httpConnection.disconnect();
            } catch (Exception ignored) {
            }
        }
        return okEnd;
    }

    @Override
    public String parseResponse(BaseView view, String htmlContent) {
        // Clears a flag left by an earlier cancel, which would otherwise make onPageFinished skip
        // the script.
        cancelled = false;
        Objects.requireNonNull(AppConfig.getInstance());
        view.extension = ".webm";
        // A success report writes the link into the view's videoId and leaves resultUrl null, so
        // null here means no failure or fallback was recorded.
        resultUrl = null;
        consoleOutput = null;
        debugLog = ReportClient.getInstance().resolveValue("cFjSPgHARJwICBFKutAffdhRa1UXW9lXWdxUBlwRbw0GOgVA");
        final Activity currentActivity = AppHolder.instance.currentActivity;
        debugLog += "N0mRT5HVUJ1IOZVeuxAKK0kRdZxXW9lVE4BABNlRLB0TOsFA";
        final BaseView f_currentView = view;
        // The WebView has to be created and driven on the main thread. This runnable builds it
        // once with script and popup support, file access and blocked network images, then loads
        // the start URL.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (pageLoader == null) {
                    pageLoader = new PageLoader();
                }
                PageLoader currentLoader = pageLoader;
                final BaseView currentView = f_currentView;
                final String startUrl = markers.startUrl;
                WebLinkResolver.appendLog(WebLinkResolver.this, ReportClient.getInstance().resolveValue("cJzEJwnAAIweTAAdu9FeWRhRKgkXW9FDTxUVB5gQBdBTOwgB"));
                currentLoader.request = currentView;
                try {
                    if (currentLoader.webView == null) {
                        currentLoader.webView = new WebView(AppHolder.instance);
                        currentLoader.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                        AppUtils.enableJavaScript(currentLoader.webView);
                        currentLoader.webView.getSettings().setAllowFileAccess(true);
                        currentLoader.webView.getSettings().setBlockNetworkImage(true);
                        currentLoader.webView.getSettings().setGeolocationEnabled(false);
                        currentLoader.webView.setWebChromeClient(currentLoader.chromeClient);
                        currentLoader.webView.setWebViewClient(currentLoader.pageClient);
                    }
                    currentLoader.webView.loadUrl(startUrl);
                    // Set after loadUrl so that cancel and the wait's catch know a reset is
                    // needed.
                    currentLoader.loading = true;
                    WebLinkResolver.appendLog(WebLinkResolver.this, ReportClient.getInstance().resolveValue("MYGQal3VHMFIABVLu51cfxkRL8xWW9FXAwBABJlQPJBSadlA"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Uses the current activity's UI thread when there is one. Otherwise the action is posted
        // to the main looper with a 100 ms delay.
        if (currentActivity != null) {
            currentActivity.runOnUiThread(action);
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(action, 100);
        }
        debugLog += "MYGRT9nURdwePBweul1eIQhRchhCW9FDSpEWB9QTLN0ScdFA";

        long t = System.currentTimeMillis();
        // Pairs with notify in the console callback, which synchronizes on the same outer
        // instance. The wait ends on notify or after 50,000 ms.
        synchronized (this) {
            try {
                this.wait(50 * 1000);
            } catch (Exception e) {
                if (this.pageLoader != null && this.pageLoader.loading) {
                    pageLoader.reset(pageLoader);
                }
                if (resultUrl == null) {
                    resultUrl = ReportClient.getInstance().resolveValue("KMGQfNXBRFgeO9Ffu91cXRhRb5hXW91XWhUWBJVEawkSct1B");
                }
                resultUrl = config.defaultValue;
                return resultUrl;
            }
        }
        t = System.currentTimeMillis() - t;
        // The trace line is logged only when the view has no pending URL and the result is not the
        // configured default.
        if (view.getPendingUrl() == null)
            if (resultUrl != config.defaultValue) {
                // Reaching 50,000 ms means no notify came, so the result becomes fallbackUrl. For
                // example, t = 50003 takes this branch.
                if (t >= 50 * 1000) {
                    resultUrl = config.fallbackUrl;
                }
                // One line joined by separator holding the query, result, debug trace, console
                // text and elapsed milliseconds.
                String logResult = view.query + config.separator +
                        resultUrl + config.separator +
                        debugLog + config.separator +
                        consoleOutput + config.separator +
                        " time:" + t;

                log.append(logResult);
            }
        return resultUrl;
    }

    @Override
    public long getTimeoutMillis() {
        // Always 2000 ms, whatever the timeoutMillis field holds.
        return 2 * 1000;
    }

    /**
     * Both values are resolved once per resolver. startUrl is what the runnable loads, and
     * hostMarker is what isValidUrl looks for in the final URL.
     */
    public class PageMarkers {
        public final String startUrl = ReportClient.getInstance().resolveValue("aBGEclHUDQFcCNVKuxQLexkRd9RXW9VDA4BBB1AEOREGLswU");
        public final String hostMarker = ReportClient.getInstance().resolveValue("b1WQO0XVTFQdDdQeux1cXRhRc9BXW9lCWZxBB9QRBJkSVhFA");
    }

    /**
     * Owns the WebView and its two clients. loading tracks an active page, and request is the view
     * whose query is submitted and whose videoId receives the found link.
     */
    public final class PageLoader {
        public WebView webView = null;
        public boolean loading = false;
        public BaseView request;

        public WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Starts the buffer lazily. Each message is then appended followed by a resolved
                // separator.
                if (consoleOutput == null) {
                    consoleOutput = ReportClient.getInstance().resolveValue("KMGQfNXBRFgeO9Ffu91cXRhRb5hXW91XWhUWBJVEawkSct1B");
                }
                consoleOutput += consoleMessage.message() + ReportClient.getInstance().resolveValue("aBDET1SVWZwcE5FeuxFeYRhRZtECW9VXDgxVBhVTNFxFZ5FU");
                String cm = consoleMessage.message();
                // The injected script reports the found link with a "zzzzzzz" prefix
                if (cm.startsWith("zzzzzzz")) {
                    appendLog(WebLinkResolver.this, ReportClient.getInstance().resolveValue("cB2RZpiBQBlJTMAKulFePwkROkhWW9lDDskAB1AQNFhGclwW"));
                    // substring(7) strips the seven-character prefix, so "zzzzzzzabc" yields
                    // "abc".
                    String url = consoleMessage.message().substring(7);
                    if (url == null) {
                        resultUrl = ReportClient.getInstance().resolveValue("ZBGEc9nBUV1dHRgLuZ1Ld1kRexRCW9lDQ1xAB9FFAdkGVpgU") + url;
                    } else {
                        request.videoId = url;

                    }
                    // Marks the loader idle and stops the page before waking the search thread.
                    loading = false;
                    webView.stopLoading();
                    // notify needs the outer instance's monitor, the same one parseResponse waits
                    // on.
                    synchronized (WebLinkResolver.this) {
                        try {
                            WebLinkResolver.this.notify();
                        } catch (Exception ignored) {
                        }
                    }
                    return true;
                }
                // The script prints this marker when the plain result box appears. The search then
                // resolves to notFoundValue and the waiter is woken.
                if (cm.contains("wtfffff")) {
                    appendLog(WebLinkResolver.this, ReportClient.getInstance().resolveValue("aJ2QKoyWGIFcRQgfullfbRhRap0WW91VQ9EWB1FQIB0SfhVV"));
                    resultUrl = config.notFoundValue;
                    synchronized (WebLinkResolver.this) {
                        try {
                            WebLinkResolver.this.notify();
                        } catch (Exception ignored) {
                        }
                    }
                    return true;
                }

                // Every console message is treated as handled.
                return true;
            }
        };

        public WebViewClient pageClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebLinkResolver.appendLog(WebLinkResolver.this, ReportClient.getInstance().resolveValue("XRGRbpnWXVAJRYFfu51LadhRehEVW9lXHo0UB9wFfU0HOslV"));
                // After a cancel the script is not injected and the result is set to the
                // configured default.
                if (cancelled) {
                    resultUrl = config.defaultValue;
                    return;
                }
                // The query is inserted through JSONObject.quote, which turns quotes or
                // backslashes into a valid JavaScript string literal. The poll reads the first
                // anchor in the button box. If that href is a joiner link, it takes the first
                // non-joiner href from the drop-down link group instead.
                appendLog(WebLinkResolver.this, ReportClient.getInstance().resolveValue("MADQJoXAXNleHBVKupVKIQhRJ8kCW91Ve9EVBhARAR0FallU"));
                // Submit the query and poll the result page, reporting the link through console messages
                webView.loadUrl("javascript: (function() {"
                        + "var form = document.getElementsByTagName('form')[0];"
                        + "document.getElementsByTagName('input')[0].value= " + JSONObject.quote(request.query) + ";"
                        + "form.submit(); "
                        + "var myVar = setInterval(myTimer, 1000);\n" +
                        "function myTimer() {\n" +
                        "var link = document.getElementsByClassName(\"def-btn-box\")[0];\n" +
                        "if(link !=null){var kkk = link.getElementsByTagName('a')[0];\n" +
                        "if(kkk != null){var href = kkk.getAttribute(\"href\");" +
                        "if(href != null){ if(href.includes(\"https://converter.savefrom.net/joiner?\")){" +
                        "var linkGroup = document.getElementsByClassName(\"drop-down-box\")[0].getElementsByClassName(\"link-group\")[0];" +
                        "if(linkGroup!=null){var kk = linkGroup.getElementsByTagName('a');" +
                        "for (var i = 0; i < kk.length; i++){" +
                        "var zz = kk[i].getAttribute(\"href\");" +
                        "if(zz.includes(\"https://converter.savefrom.net/joiner?\")){" +
                        "}else{" +
                        "console.log(\"zzzzzzz\"+zz); clearInterval(myVar);break;" +
                        "}}}}" +

                        " else {console.log(\"zzzzzzz\"+href); clearInterval(myVar)}}" +

                        "}}if(document.getElementsByClassName(\"result-box simple center\")[0] != null){console.log(\"wtfffff\"); " +

                        " clearInterval(myVar);}}}) ();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                // Returning false lets the WebView load every navigation itself, including the
                // page reached by the form submission.
                return false;
            }
        };

        /**
         * Clears the console buffer, marks the loader idle and blanks the page. An exception from
         * stopping or loading, such as a missing WebView, is ignored.
         */
        void reset(PageLoader loader) {
            consoleOutput = null;
            loader.loading = false;
            try {
                loader.webView.stopLoading();
                loader.webView.loadUrl("about:blank");
            } catch (Exception ignored) {
            }
            // Asks for a garbage collection after the page has been dropped.
            System.gc();
        }
    }
}
