package ads.mopub.consent;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Keeps the hidden consent page from opening JavaScript dialogs: each one is dismissed unseen.
 */
public class JsSuppressChromeClient extends WebChromeClient {
    public final ConsentManager consentManager;

    public JsSuppressChromeClient(ConsentManager consentManager) {
        this.consentManager = consentManager;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.cancel();
        return true;
    }
}
