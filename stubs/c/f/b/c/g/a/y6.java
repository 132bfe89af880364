// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. Holds the app id given at init.
package c.f.b.c.g.a;

import android.content.Context;

public class y6 {
    public static y6 b;
    public String appId;

    public void b(Context context, String appId) {
        this.appId = appId;
    }
}
