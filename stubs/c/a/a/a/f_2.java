// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid:
// PurchasesUpdatedListener.
package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface f_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
