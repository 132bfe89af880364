// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. Init completion callback.
package c.f.b.c.g.a;

import android.content.Context;

public class bw1 {
    public bw1(zv1 manager, Context context) {
    }
}
