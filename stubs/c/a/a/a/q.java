// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the BillingResults the
// client answers.
package c.a.a.a;

public class q {
    /** BILLING_UNAVAILABLE */
    public static final e_2 b = new e_2(3);
    /** DEVELOPER_ERROR: client connecting */
    public static final e_2 c_4 = new e_2(5);
    /** DEVELOPER_ERROR: empty SKU type */
    public static final e_2 f = new e_2(5);
    /** ERROR */
    public static final e_2 h = new e_2(6);
    /** OK */
    public static final e_2 i = new e_2(0);
    /** SERVICE_DISCONNECTED */
    public static final e_2 j = new e_2(-1);
    /** SERVICE_TIMEOUT */
    public static final e_2 k = new e_2(-3);
}
