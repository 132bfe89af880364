// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the purchases query:
// nothing has been bought in this store (its flows never complete).
package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class j implements Callable<Purchase.a_2> {
    public j(b_2 client, String skuType) {
    }

    @Override
    public Purchase.a_2 call() {
        return new Purchase.a_2(q.i, new ArrayList<>());
    }
}
