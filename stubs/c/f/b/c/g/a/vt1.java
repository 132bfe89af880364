// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. Builds the settings service.
package c.f.b.c.g.a;

import android.content.Context;

public class vt1 {
    public vt1(Object factory, Context context) {
    }

    public zv1.Settings b(Context context, boolean remote) {
        return new zv1.Settings();
    }
}
