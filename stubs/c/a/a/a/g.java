// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid:
// SkuDetailsResponseListener.
package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface g {
    void a(e_2 billingResult, List<SkuDetails> skuDetails);
}
