package app.sync;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tyukla.forel.okun.R;

import app.config.AppConfig;
import app.dialog.CustomDialog;

/**
 * Builds a WebView dialog from inline html, or from url when html is null. Both buttons reset the
 * stored version code.
 */
public class WebViewDialogTask implements Runnable {

    public final SyncManager parent;

    public final String url;
    public final String html;

    public WebViewDialogTask(SyncManager parent, String html, String url) {
        this.parent = parent;
        this.html = html;
        this.url = url;
    }

    @Override
    public void run() {
        WebView locationPanel = new WebView(parent.activity);
        // Returning true after loadUrl keeps link navigation inside this WebView instead of an
        // external app.
        locationPanel.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if (html != null) {
            locationPanel.loadData(html, AppConfig.getInstance().deviceId,
                    AppConfig.getInstance().sessionKey);
        } else {
            locationPanel.loadUrl(url);
        }

        CustomDialog dialog = new CustomDialog(parent.activity);
        dialog.setCustomView(locationPanel);
        // The buttons use shared stateless listeners, so no per-dialog state is kept.
        dialog.setNegativeButton(parent.activity.getLocalizedString(R.string.nuoe_ctbtalnc), VersionResetOne.INSTANCE);
        dialog.setPositiveButton(parent.activity.getLocalizedString(R.string.otunt_bko), VersionResetTwo.INSTANCE);

        if (parent.activity != null) {
            if (!parent.activity.isFinishing())
                parent.activity.showDialog(dialog);
        }
    }
}
