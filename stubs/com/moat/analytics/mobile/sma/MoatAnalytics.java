// Stand-in for the Moat analytics SDK bundled with Smaato SOMA (no registry serves it): it
// records that it was started and with which options; it measures and sends nothing.
package com.moat.analytics.mobile.sma;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics instance = new MoatAnalytics();
    public MoatOptions options;
    public String partnerCode;

    public static MoatAnalytics getInstance() {
        return instance;
    }

    public void start(MoatOptions options, Application application) {
        this.options = options;
    }

    public void prepareNativeDisplayTracking(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
