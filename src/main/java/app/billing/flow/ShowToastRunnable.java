/*
 * Shows `message` as a long toast through `ToastWrapper`; callers post it with `runOnUiThread` so
 * the toast is made on the UI thread.
 */
package app.billing.flow;

import android.widget.Toast;

import app.storage.ToastWrapper;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

public class ShowToastRunnable implements Runnable {
   public final BillingManager manager;
   public final String message;

   public ShowToastRunnable(BillingManager manager, String message) {
      super();
      this.manager = manager;
      this.message = message;
   }

   @Override
   public void run() {
      AppHolder app = this.manager.context;
      ToastWrapper.makeToast(message, Toast.LENGTH_LONG).show();
   }
}
