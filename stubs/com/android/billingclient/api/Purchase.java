// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: a purchase (its JSON
// in c) and the purchases query's result (a_2).
package com.android.billingclient.api;

import c.a.a.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String json;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        c = new JSONObject(json);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }

    public static class a_2 {
        public final List<Purchase> a;
        public final e_2 b;

        public a_2(e_2 billingResult, List<Purchase> purchases) {
            b = billingResult;
            a = purchases;
        }
    }
}
