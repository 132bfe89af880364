package app.billing.flow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.config.AppConfig;
import c.a.a.a.e_2;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/** Which answers of billing pay for pro (the purchases here are this test's own). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    static Purchase purchase(String pkg, String sku, int state, long time) throws Exception {
        return new Purchase(new JSONObject().put("packageName", pkg).put("productId", sku)
                .put("purchaseState", state).put("purchaseTime", time).toString(), "sig");
    }

    @Test
    public void onlyAValidPurchaseOfThisAppAndSkuPays() throws Exception {
        AppHolder app = AppHolder.instance;
        BillingManager billing = app.startup;
        String sku = AppConfig.getInstance().cacheState;
        billing.handlePurchase(purchase("other.app", sku, 0, 0), false);
        assertFalse(app.paused);
        billing.handlePurchase(purchase(app.getPackageName(), "other_sku", 0, 0), false);
        assertFalse(app.paused);
        // pending (state 4) pays for three days only
        billing.handlePurchase(purchase(app.getPackageName(), sku, 4, System.currentTimeMillis() - 4 * 86400000L), false);
        assertFalse(app.paused);
        billing.handlePurchase(purchase(app.getPackageName(), sku, 4, System.currentTimeMillis() - 86400000L), false);
        assertTrue(app.paused);
        app.updatePaused(false, 0);
        billing.purchaseListener.a(new e_2(0), Collections.singletonList(purchase(app.getPackageName(), sku, 0, 0)));
        assertTrue(app.paused);
    }

    @Test
    public void anItemAlreadyOwnedPaysAndOtherErrorsDoNot() {
        AppHolder app = AppHolder.instance;
        app.startup.purchaseListener.a(new e_2(1), null);
        assertFalse(app.paused);
        app.startup.purchaseListener.a(new e_2(7), null);
        assertTrue(app.paused);
    }
}
