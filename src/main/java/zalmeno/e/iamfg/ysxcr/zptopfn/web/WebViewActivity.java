package zalmeno.e.iamfg.ysxcr.zptopfn.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ads.AdActivity;

/**
 * Shows the page whose address comes in the "utl__" extra (privacy policy, about).
 */
public class WebViewActivity extends AdActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(AppHolder.instance.resolveTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("utl__");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else finish();
    }
}
