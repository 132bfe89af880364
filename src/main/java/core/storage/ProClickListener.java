package core.storage;

import android.view.View;

import app.widget.ProTextView;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The "pro" label's click: starts the purchase of the pro version from the current screen.
 */
public class ProClickListener implements View.OnClickListener {
    public final ProTextView view;

    public ProClickListener(ProTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AppHolder app = AppHolder.instance;
        if (app.startup != null && app.currentActivity != null)
            app.startup.querySkuDetails(app.currentActivity);
    }
}
