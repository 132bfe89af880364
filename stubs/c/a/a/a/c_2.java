// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid:
// BillingClientStateListener (setup finished).
package c.a.a.a;

public interface c_2 {
    void a(e_2 billingResult);
}
