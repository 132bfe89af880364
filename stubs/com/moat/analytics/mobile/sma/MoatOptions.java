// Stand-in for the Moat analytics SDK's options (see MoatAnalytics).
package com.moat.analytics.mobile.sma;

public class MoatOptions {
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
}
