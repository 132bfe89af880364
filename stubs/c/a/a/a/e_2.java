// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: BillingResult: field a
// is the response code.
package c.a.a.a;

public class e_2 {
    public final int a;

    public e_2(int a) {
        this.a = a;
    }
}
