// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// display metrics helper.
package ad.banner.internal.display;

public class DisplayMetricsHelper {
    private static final DisplayMetricsHelper instance = new DisplayMetricsHelper();

    public static DisplayMetricsHelper getInstance() {
        return instance;
    }
}
