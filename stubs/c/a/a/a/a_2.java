// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the BillingClient: a()
// isReady, b() launchBillingFlow.
package c.a.a.a;

import android.app.Activity;

public abstract class a_2 {
    public abstract boolean a();

    public abstract e_2 b(Activity activity, d_2 params);
}
