// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the SKU details query:
// the store lists each asked SKU as an in-app product of that type and answers the listener on the
// main thread.
package c.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class u implements Callable<Object> {
    private final String skuType;
    private final List<String> skus;
    private final g listener;

    public u(b_2 client, String skuType, ArrayList<String> skus, Object unused, g listener) {
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus)
            details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", skuType).toString()));
        new Handler(Looper.getMainLooper()).post(() -> listener.a(q.i, details));
        return null;
    }
}
