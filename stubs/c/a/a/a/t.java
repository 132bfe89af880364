// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the purchases-updated
// receiver. The broadcast carries no purchases here, since nothing is bought in this store.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class t extends BroadcastReceiver {
    public boolean b;
    public final s c_4;
    private final f_2 listener;

    public t(s manager, f_2 listener) {
        c_4 = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.a(q.i, null);
    }
}
