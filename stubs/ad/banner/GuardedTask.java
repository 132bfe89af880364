// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// runs a task and logs what it throws.
package ad.banner;

import android.util.Log;

public abstract class GuardedTask {
    public abstract Object perform() throws Exception;

    public Object execute() {
        try {
            return perform();
        } catch (Exception e) {
            Log.w("SOMA", e);
            return null;
        }
    }
}
