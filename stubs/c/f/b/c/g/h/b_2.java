// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the billing library's
// log helper.
package c.f.b.c.g.h;

import android.util.Log;

public class b_2 {
    public static int a = Log.WARN;

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
