// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. The flags Admob reads; both off.
package c.f.b.c.g.a;

import android.content.Context;

public class kx1 {
    public static final ax1<Boolean> T2 = new ax1<>(false);
    public static final ax1<Boolean> U2 = new ax1<>(false);

    public static void a(Context context) {
    }
}
