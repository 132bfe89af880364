package ads.mopub.consent;

import android.webkit.WebView;

/**
 * Presses the accept control of the consent page loaded in the hidden (1x1) web view, so that
 * the page hands its consent string to ConsentWebClient as a consent:// url.
 */
public class CookieConsentClicker implements Runnable {
    public final ConsentManager.ConsentWebClient client;

    public CookieConsentClicker(ConsentManager.ConsentWebClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        WebView webView = client.manager.webView;
        if (webView == null)
            return;
        webView.evaluateJavascript("(function(){var b=document.querySelectorAll('button,a,input[type=button]');"
                + "for(var i=0;i<b.length;i++){if(/accept|agree|ok/i.test(b[i].innerText||b[i].value)){b[i].click();return;}}})()", null);
    }
}
