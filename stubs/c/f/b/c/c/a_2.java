// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. The SDK's logger.
package c.f.b.c.c;

import android.util.Log;

public class a_2 {
    public static void C2(String message) {
        Log.w("Ads", message);
    }

    public static void n2(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void A2(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
