// Stand-in for Google Play Billing (com.android.billingclient, internal names as the app spells
// them; the served billing 4.0.0 has other internal names) - answers unpaid: the client. There is
// no Play Store to bind to: the client is this local store, connected (state 2) from the start.
// Nothing has been bought in it; a flow it launches records its params and ends with "user
// canceled" (1) on the purchases listener, so no purchase comes.
package c.a.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b_2 extends c.a.a.a.a_2 {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "billing");
        t.setDaemon(true);
        return t;
    });
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed */
    public int a = 2;
    public String b = "stand-in";
    public s d;
    public Context f;
    public a_2 h;
    public final f_2 listener;
    /** the params of the flow last launched */
    public d_2 flow;

    public b_2(boolean enablePending, Context context, f_2 listener) {
        f = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        d = new s(f, listener);
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    @Override
    public e_2 b(Activity activity, d_2 params) {
        if (!a())
            return q.j;
        flow = params;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new e_2(1), null));
        return q.i;
    }

    /** Runs the task off the main thread; timeout (if any) runs on the main thread when it is late. */
    public Future d(Callable task, long timeoutMs, Runnable timeout) {
        final Future future = executor.submit(task);
        if (timeout != null)
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    timeout.run();
                }
            }, (long) (timeoutMs * 0.95));
        return future;
    }

    /** The connection to the billing service. */
    public class a_2 implements ServiceConnection {
        private final c_2 stateListener;

        public a_2(c_2 stateListener, Object unused) {
            this.stateListener = stateListener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a = 2;
            stateListener.a(q.i);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = 0;
        }
    }
}
