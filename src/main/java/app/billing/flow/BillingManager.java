/*
 * Drives a Play Billing client and turns purchase results into calls to `context.updatePaused`.
 * `connect` builds the client lazily on first use from `context` and the `purchaseListener` field.
 * When `billingClient.a()` is true it reports 0 straight to the `ConnectionCallback`; otherwise it
 * starts a service bind that reports to that callback. `restorePurchases` and `querySkuDetails`
 * each pass their own callback to `connect`, so their work runs only after the connection result
 * arrives. Purchases from updates and restores both go through `handlePurchase`, which checks them
 * against the app package and `AppConfig`'s `cacheState`.
 */
package app.billing.flow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import app.ads.AdActivity;
import app.config.AppConfig;
import app.crash.report.ReportClient;

import c.a.a.a.a_2;
import c.a.a.a.b_2;
import c.a.a.a.c_2;
import c.a.a.a.e_2;
import c.a.a.a.f_2;
import c.a.a.a.q;
import c.a.a.a.s;
import c.a.a.a.t;

import com.android.billingclient.api.Purchase;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.util.List;

public class BillingManager {
   /**
    * Null until the first `connect` call, which creates it once; later calls reuse the same
    * instance.
    */
   public a_2 billingClient;

   /**
    * Set from `AppHolder.instance` in the constructor, and every purchase outcome is recorded
    * through its `updatePaused`; `connect` throws if it is still null when the client must be
    * built.
    */
   public AppHolder context;

   /**
    * Gets 0 when the client can be used, otherwise the integer code of the failed setup result.
    */
   public interface ConnectionCallback {
      void onResult(int result);
   }

   public void restorePurchases() {
      connect(new RestorePurchasesCallback(this));
   }

   /**
    * A purchase passes only if it is non-null, its `packageName` JSON field equals this app's
    * package, and its string form contains `cacheState`; otherwise `updatePaused(false, 50)` is
    * recorded. A passing state-4 purchase inside the window records `(true, 111)`, any other state
    * records `(true, 1)`, and a state-4 purchase older than the window records nothing.
    */
   public final void handlePurchase(Purchase purchase, boolean restore) {
      boolean valid = (!(purchase == null))
              && (purchase.c.optString("packageName").equals(context.getPackageName()))
              && (purchase.toString().contains(AppConfig.getInstance().cacheState));

      if (valid) {
         // purchaseState 4 counts as pending (2), anything else as purchased (1); pending is accepted for three days
         if (((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 2) &&
                 (System.currentTimeMillis() - purchase.c.optLong("purchaseTime")) < 259200000L) {
            context.updatePaused(true, 111);
            return;
         }

         if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            if (restore)
               context.updatePaused(true, 1);
            else
               context.updatePaused(true, 1);
            return;
         }
         return;
      }
      context.updatePaused(false, 50);
   }

   public final void connect(final ConnectionCallback callback) {
      if (billingClient == null) {
         AppHolder appContext = context;
         f_2 updatesListener = purchaseListener;
         // `purchaseListener` is a field initialiser, so it is already set when the constructor
         // finishes; only `context` can realistically be null here.
         if (appContext == null)
            throw new IllegalArgumentException("Please provide a valid Context.");
         if (updatesListener == null)
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
         billingClient = new b_2(true, appContext, updatesListener);
      }

      // When `billingClient.a()` is true, setup is skipped and 0 is reported synchronously, before
      // `connect` returns.
      if (billingClient.a())
         callback.onResult(0);
      else {
         // Wraps the caller's callback so every setup path below hands back only the integer code
         // of its result.
         final c_2 mainThreadListener = new c_2() {
            @Override
            public void a(e_2 billingResult) {
               callback.onResult(billingResult.a);
            }
         };

         // the library's connection setup, written out here
         b_2 clientImpl = (b_2) billingClient;
         if (clientImpl.a()) {
            int logLevel = c.f.b.c.g.h.b_2.a;
            Log.isLoggable("BillingClient", 2);
            mainThreadListener.a(q.i);
         } else {
            int clientState = clientImpl.a;
            // States 1 and 3 end at once with an error result and leave the state unchanged; any
            // other state starts a fresh bind.
            if (clientState == 1) {
               c.f.b.c.g.h.b_2.e("BillingClient",
                       "Client is already in the process of connecting to billing service.");
               mainThreadListener.a(q.c_4);
            } else if (clientState == 3) {
               c.f.b.c.g.h.b_2.e("BillingClient",
                       "Client was already closed and can't be reused. Please create another instance.");
               mainThreadListener.a(q.j);
            } else {
               // Setting state 1 before binding makes a second `connect` during the bind take the
               // already-connecting branch instead of binding twice.
               clientImpl.a = 1;
               s broadcastManager = clientImpl.d;
               t receiver = broadcastManager.b;
               Context receiverContext = broadcastManager.a;
               IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
               // `receiver.b` records the registration, so the `PURCHASES_UPDATED` receiver is
               // registered at most once per client.
               if (!receiver.b) {
                  receiverContext.registerReceiver(receiver.c_4.b, filter);
                  receiver.b = true;
               }
               int connectLogLevel = c.f.b.c.g.h.b_2.a;
               Log.isLoggable("BillingClient", 2);
               // This object is passed to `bindService` below; the successful-bind branch returns
               // without calling the listener, so that object is the only route back to the
               // callback.
               clientImpl.h = clientImpl.new a_2(mainThreadListener, null);
               Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
               intent.setPackage("com.android.vending");
               List<ResolveInfo> services = clientImpl.f.getPackageManager().queryIntentServices(intent, 0);
               // Only the first resolved service is considered, and it must belong to
               // `com.android.vending` and have a class name.
               if (services != null && !services.isEmpty()) {
                  ServiceInfo serviceInfo = services.get(0).serviceInfo;
                  if (serviceInfo != null) {
                     String packageName = serviceInfo.packageName;
                     String className = serviceInfo.name;
                     if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", clientImpl.b);
                        // Flag 1 is `Context.BIND_AUTO_CREATE`.
                        if (clientImpl.f.bindService(bindIntent, clientImpl.h, 1)) {
                           Log.isLoggable("BillingClient", 2);
                           return;
                        }
                        c.f.b.c.g.h.b_2.e("BillingClient", "Connection to Billing service is blocked.");
                     } else {
                        c.f.b.c.g.h.b_2.e("BillingClient", "The device doesn't have valid Play Store.");
                     }
                  }
               }
               // Every way of failing to bind ends here: state goes back to 0 so a later `connect`
               // can try again, and the callback gets `q.b`'s code.
               clientImpl.a = 0;
               Log.isLoggable("BillingClient", 2);
               mainThreadListener.a(q.b);
            }
         }
      }
   }

   /**
    * Only the first purchase of a successful update is handled, as a non-restore. Any non-zero
    * code is reported with tag 60, and code 7 also records `updatePaused(true, 3)`.
    */
   public f_2 purchaseListener = new f_2() {
      @Override
      public void a(e_2 billingResult, List<Purchase> list) {
         if (billingResult.a == 0) {
            if ((list != null) && (list.size() > 0)) {
               Purchase purchase = (Purchase) list.get(0);
               handlePurchase(purchase, false);
            }
         } else {
            if (billingResult.a == 7)
               context.updatePaused(true, 3);
            final ReportClient logger = new ReportClient();
            logger.reportError(60, "CODE : " + billingResult.a + "  lf");
         }
      }
   };

   /**
    * The details query and the purchase flow it may launch run only after `connect` reports back;
    * a null `activity` just suppresses the failure toasts.
    */
   public void querySkuDetails(AdActivity activity) {
      this.connect(new SkuDetailsQueryCallback(this, activity));
   }

   public BillingManager()
   {
      super();
      context = AppHolder.instance;
   }
}
