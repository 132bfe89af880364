// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: BillingFlowParams and
// its builder (a: the SKU details to buy).
package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {
    public final ArrayList<SkuDetails> a;

    d_2(ArrayList<SkuDetails> skuDetails) {
        a = skuDetails;
    }

    public static class a_2 {
        public ArrayList<SkuDetails> a;

        public a_2(Object unused) {
        }

        public d_2 a() {
            return new d_2(a);
        }
    }
}
