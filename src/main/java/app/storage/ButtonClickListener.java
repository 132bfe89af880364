/*
 * Click handler that dismisses the AdWebView it was built with, whichever view was clicked.
 */
package app.storage;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final AdWebView webView;

    public ButtonClickListener(AdWebView adWebView) {
        this.webView = adWebView;
    }

    @Override
    public final void onClick(View view) {
        this.webView.dismiss();
    }
}
