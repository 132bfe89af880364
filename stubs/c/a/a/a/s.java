// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid:
// BillingBroadcastManager: the context and the purchases-updated receiver.
package c.a.a.a;

import android.content.Context;

public class s {
    public final Context a;
    public final t b;

    public s(Context context, f_2 listener) {
        a = context;
        b = new t(this, listener);
    }
}
