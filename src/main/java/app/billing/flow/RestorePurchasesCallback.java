/*
 * Runs after `connect` during a restore. On a 0 result it queries in-app purchases, blocking up to
 * 5000 ms, and passes the first one to `handlePurchase` with `restore` set. An empty list records
 * `updatePaused(false, 2)` and a missing client records `(true, 1000)`. A failed connection or
 * query is only reported through `ReportClient`, with tags 61 and 63.
 */
package app.billing.flow;

import android.text.TextUtils;

import app.crash.report.ReportClient;

import c.a.a.a.a_2;
import c.a.a.a.b_2;
import c.a.a.a.j;
import c.a.a.a.q;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class RestorePurchasesCallback implements BillingManager.ConnectionCallback {
   public final BillingManager purchaseManager;

   @Override
   public final void onResult(int result) {
      BillingManager purchaseManager = this.purchaseManager;
      Objects.requireNonNull(purchaseManager);

      ReportClient logger = new ReportClient();
      if (result == 0) {
         a_2 client = purchaseManager.billingClient;
         if (client == null)
            purchaseManager.context.updatePaused(true, 1000);
         else {
            // the library's purchases query, written out here
            b_2 clientImpl = (b_2) client;
            Purchase.a_2 purchasesResult;
            // Each failure path builds a result with a null purchase list, so the single code
            // check below handles every outcome.
            if (!clientImpl.a())
               purchasesResult = new Purchase.a_2(q.j, null);
            else if (TextUtils.isEmpty("inapp")) {
               c.f.b.c.g.h.b_2.e("BillingClient", "Please provide a valid SKU type.");
               purchasesResult = new Purchase.a_2(q.f, null);
            } else {
               // `get` waits up to 5000 ms, so this callback blocks its calling thread while the
               // query runs.
               Future future = clientImpl.d(new j(clientImpl, "inapp"), 5000L, null);
               try {
                  purchasesResult = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
               } catch (TimeoutException | CancellationException e) {
                  purchasesResult = new Purchase.a_2(q.k, null);
               } catch (Exception e) {
                  purchasesResult = new Purchase.a_2(q.h, null);
               }
            }
            if (purchasesResult.b.a == 0) {
               List<Purchase> purchases = purchasesResult.a;
               // Only the first purchase is checked, even when the query returns several.
               if ((purchases != null) && (purchases.size() > 0))
                  purchaseManager.handlePurchase((Purchase) ((Purchase) purchases.get(0)), true);
               else
                  purchaseManager.context.updatePaused(false, 2);
            } else
               logger.reportError(63, "CODE : " + purchasesResult.b.a + "  ch");
         }
      } else
         logger.reportError(61, "CODE : " + result + "  ch");
   }

   public RestorePurchasesCallback(BillingManager purchaseManager) {
      super();
      this.purchaseManager = purchaseManager;
   }
}
