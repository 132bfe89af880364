/*
 * Runs after `connect` when a purchase is started. On a 0 result it asks the client for in-app
 * details of the single SKU named by `AppConfig`'s `cacheState`. Every outcome of that query,
 * success or failure, is routed to a `SkuDetailsResponseHandler`. A missing client shows a
 * "Service failed 1" toast when an activity is present, and a failed connection is only reported
 * with tag 61.
 */
package app.billing.flow;

import android.text.TextUtils;

import app.ads.AdActivity;
import app.config.AppConfig;
import app.crash.report.ReportClient;

import c.a.a.a.a_2;
import c.a.a.a.b_2;
import c.a.a.a.q;
import c.a.a.a.u;
import c.a.a.a.v;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SkuDetailsQueryCallback implements BillingManager.ConnectionCallback {
	public final BillingManager purchaseManager;
	public final AdActivity activity;

	@Override
	public final void onResult(int result) {
		BillingManager purchaseManager = this.purchaseManager;
		AdActivity activity = this.activity;

		Objects.requireNonNull(purchaseManager);

		final ReportClient logger = new ReportClient();

		if (result == 0) {
			List skusList = new ArrayList();
			skusList.add(AppConfig.getInstance().cacheState);
			ArrayList skus = new ArrayList(skusList);
			a_2 client = purchaseManager.billingClient;
			if (client != null) {
				SkuDetailsResponseHandler listener = new SkuDetailsResponseHandler(purchaseManager, activity, logger);
				// the library's sku details query, written out here
				b_2 clientImpl = (b_2) client;
				// These checks mirror the restore query: a false `a()` gives `q.j` and an empty
				// type gives `q.f`, each delivered straight to the handler with no details list.
				if (!clientImpl.a())
					listener.a(q.j, null);
				else if (TextUtils.isEmpty("inapp")) {
					c.f.b.c.g.h.b_2.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
					listener.a(q.f, null);
				} else if (clientImpl.d(new u(clientImpl, "inapp", skus, null, listener), 30000L, new v(listener)) == null) {
					int clientState = clientImpl.a;
					listener.a(clientState != 0 && clientState != 3 ? q.h : q.j, null);
				}
			} else if (activity != null)
				activity.runOnUiThread(new ShowToastRunnable(purchaseManager, "Service failed 1"));
		} else
			logger.reportError(61, "CODE : " + result + "  lf");
	}

	public SkuDetailsQueryCallback(BillingManager purchaseManager, AdActivity activity) {
		super();
		this.purchaseManager = purchaseManager;
		this.activity = activity;
	}
}
