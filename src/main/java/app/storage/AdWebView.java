/*
 * Shows HTML markup or a URL in a WebView inside a dialog, with a 50 dp close button pinned to the
 * top-right corner. The frame is sized from a layout mode chosen at construction. The constructor
 * clears the inherited dialogFrame, maps the requested mode to layoutMode, and, when html is
 * non-null, stacks the WebView and the close button in a RelativeLayout. adjustSize later reads
 * layoutMode with the current display metrics and orientation to give the frame a width and
 * height, centred in its parent.
 */
package app.storage;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.tyukla.forel.okun.R;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import app.ads.AdActivity;
import app.config.AppConfig;
import app.dialog.CustomDialog;

public class AdWebView extends CustomDialog {
    public View closeButton;
    public WebView webView;
    public int layoutMode;
    public String html;
    public AdWebView(AdActivity activity, String s, String html,  int hook, int mode) {
        super(activity);

        dialogFrame.setBackgroundColor(AppHolder.instance.theme.backgroundColor);
        dialogFrame.removeAllViews();
        // The top padding is negative 5 dp, converted to pixels by the display density; at density
        // 2.0 this is -10 px.
        dialogFrame.setPadding(0, (int)(-5 * AppHolder.instance.getResources().getDisplayMetrics().density), 0, 0);
        // requested mode -> layout mode used by adjustSize(); -2 means wrap content height
        switch (mode) {
            case 1:
                layoutMode = 1;
                break;
            case 2:
                layoutMode = 2;
                break;
            case 3:
                layoutMode = 3;
                break;
            case 4:
                layoutMode = -2;
                break;
            // Any other requested mode, including 0 or a negative value, falls back to mode 2, so
            // layoutMode only ever leaves the constructor as 1, 2, 3 or -2.
            default:
                layoutMode = 2;
        }
        // layoutMode is assigned before this return so that adjustSize still has a mode. When
        // showing is already true, html, webView and closeButton stay null, and the frame, already
        // emptied above, stays empty.
        if (showing) {
            return;
        }
        this.html = html;
        // A null html also leaves the cleared frame empty, with no WebView and no close button.
        if (html != null) {
            RelativeLayout view = new RelativeLayout(activity);
            closeButton = new FrameLayout(activity);
            closeButton.setBackgroundResource(R.drawable.kcesolli_acbc_);
            // The click listener is handed this dialog, so the button's action is tied to this
            // instance.
            closeButton.setOnClickListener(new app.storage.ButtonClickListener(this));
            ViewCompat.setBackgroundTintList(closeButton, ColorStateList.valueOf(Color.WHITE));
            webView = new WebView(activity);
            RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The button is a 50 dp square; at density 3.0 that is 150 by 150 pixels, placed over
            // the WebView because it is added after it.
            RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
                    (int)(50 * activity.getResources().getDisplayMetrics().density),
                    (int)(50 * activity.getResources().getDisplayMetrics().density));
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            view.addView(webView, webViewLayoutParams);
            view.addView(closeButton, closeButtonLayoutParams);
            dialogFrame.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            AppConfig ac = AppConfig.getInstance();
            // A string that begins with the configured host is loaded as a URL; anything else is
            // handed to the WebView as content, with deviceId and sessionKey as the second and
            // third arguments.
            if (this.html.startsWith(ac.host)) {
                webView.loadUrl(this.html);
            } else {
                webView.loadDataWithBaseURL(null, this.html,  ac.deviceId,  ac.sessionKey, null);
            }
        }
    }

    @Override
    public void adjustSize() {
        // Size is recomputed from the current metrics and orientation each time, so a rotation
        // gives new values. In mode 2 on a 1080 by 2400 portrait screen, the width is 0.92 * 1080
        // = 993.6, truncated to 993, and the height is 0.72 * 2400 = 1728.
        DisplayMetrics metrics = host.getResources().getDisplayMetrics();
        int orientation = host.getResources().getConfiguration().orientation;
        boolean ivp = orientation == Configuration.ORIENTATION_PORTRAIT;
        double vw, vh;
        switch (layoutMode) {
            case 1:
                vw = 0.98 * metrics.widthPixels;
                vh =  0.95 * metrics.heightPixels;
                break;
            case 2:
                // In landscape, for example on a 2400 by 1080 screen, mode 2 gives 0.7 * 2400 =
                // 1680 wide and 0.94 * 1080 = 1015.2, truncated to 1015, high.
                vw = ( ivp ? 0.92 : 0.7) * metrics.widthPixels;
                vh =  ( ivp ? 0.72 : 0.94) * metrics.heightPixels;
                break;
            case 3:
                vw = ( ivp ? 0.92 : 0.7) * metrics.widthPixels;
                vh =  0.5 * metrics.heightPixels;
                break;
            // Mode -2 narrows the landscape width to 66% and lets the height follow the content.
            case -2:
                vw = ( ivp ? 0.92 : 0.66) * metrics.widthPixels;
                vh = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            // The constructor never assigns any other value, so this branch handles only values
            // written later to the public field; it matches mode 2.
            default:
                vw = ( ivp ? 0.92 : 0.7) * metrics.widthPixels;
                vh =  ( ivp ? 0.72 : 0.94) * metrics.heightPixels;
        }
        // For mode -2 the height is passed as WRAP_CONTENT directly, not as a truncated pixel
        // count.
        RelativeLayout.LayoutParams priorParams = new RelativeLayout.LayoutParams((int)vw, layoutMode == -2 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) vh);
        priorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The frame's previous layout params are replaced. CENTER_IN_PARENT takes effect when the
        // frame sits in a RelativeLayout.
        dialogFrame.setLayoutParams(priorParams);
        dialogFrame.invalidate();
    }
}
