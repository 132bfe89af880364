/*
 * Receives SKU details results and, for a successful non-empty list, launches the purchase flow
 * for the first entry on the given activity through `client.b`. Each failing stage goes to
 * `ReportClient` with its own tag: 62 for a bad result code, 65 for an empty list, 64 for a
 * non-zero launch result. A JSON or launch exception, or a missing client, shows a toast instead
 * when an activity is present.
 */
package app.billing.flow;

import app.ads.AdActivity;
import app.crash.report.ReportClient;

import c.a.a.a.a_2;
import c.a.a.a.d_2;
import c.a.a.a.e_2;
import c.a.a.a.g;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsResponseHandler implements g {
   public final BillingManager manager;
   public final AdActivity activity;
   public final ReportClient logger;

   public void a(e_2 billingResult, List<SkuDetails> skuDetailsList) {
      if(!(billingResult.a == 0))
         logger.reportError(62,"CODE : " + billingResult.a + "  lf");
      else {
         if (skuDetailsList == null || skuDetailsList.size() <= 0)
            logger.reportError(65,"  lf");
         else {
            String jsonBill = ((SkuDetails) skuDetailsList.get(0)).toString();
            // Keeps the text from the first `{` through the first `}` of the details string, e.g.
            // `A {"k":1} B` becomes `{"k":1}`; this runs outside the try, so an exception here
            // does not reach the toast.
            jsonBill = jsonBill.substring(jsonBill.indexOf("{"), jsonBill.indexOf("}") + 1);
            try {
               // The builder's list field is filled directly with the single rebuilt `SkuDetails`
               // before `a()` produces the params.
               d_2.a_2 paramsBuilder = new d_2.a_2(null);
               SkuDetails details = new SkuDetails(jsonBill);
               ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
               skuDetailsParamsList.add(details);
               paramsBuilder.a = skuDetailsParamsList;
               d_2 params = paramsBuilder.a();

               a_2 client = manager.billingClient;
               // -2 is kept when there is no client, so that case is also reported with tag 64
               // after the toast.
               int checkFlag = -2;
               if (client == null) {
                  if (activity != null)
                     activity.runOnUiThread(new ShowToastRunnable(manager, "Service failed 1"));
               } else
                  checkFlag = client.b(activity, params).a;
               if (checkFlag != 0)
                  logger.reportError(64, "CODE : " + checkFlag + "  lf");
            } catch (Exception e) {
               // Any exception from parsing the JSON, building the params or launching the flow
               // ends here and shows the JSON toast only when an activity is present.
               if (activity != null)
                  activity.runOnUiThread(new ShowToastRunnable(manager, "Wrong json param, while forming sku details"));
            }
         }
      }
   }

   public SkuDetailsResponseHandler(BillingManager manager, AdActivity activity, ReportClient logger) {
      super();
      this.manager = manager;
      this.activity = activity;
      this.logger = logger;
   }
}
