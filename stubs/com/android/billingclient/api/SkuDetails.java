// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: a product's details
// (its JSON).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;

    public SkuDetails(String json) throws JSONException {
        new JSONObject(json);
        this.json = json;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
