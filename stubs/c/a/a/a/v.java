// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the SKU details
// query's timeout.
package c.a.a.a;

public class v implements Runnable {
    private final g listener;

    public v(g listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(q.k, null);
    }
}
