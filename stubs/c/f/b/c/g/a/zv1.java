// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. MobileAdsSettingManager: the singleton that MobileAds.initialize fills.
package c.f.b.c.g.a;

public class zv1 {
    public static final Object f = new Object();
    private static zv1 instance;
    public Settings a;
    public final Object c = new Object();
    public dw1 d;

    public static synchronized zv1 a() {
        if (instance == null)
            instance = new zv1();
        return instance;
    }

    /** The SDK's settings service, local here. */
    public static class Settings {
        public boolean initialized;
        public String appId;

        public void V5(i7 listener) throws android.os.RemoteException {
        }

        public void initialize() throws android.os.RemoteException {
            initialized = true;
        }

        public void s4(String appId, c.f.b.c.e.b_2 context) throws android.os.RemoteException {
            this.appId = appId;
        }

        /** Version string; it ends in "0", so no mediation init is started. */
        public String m6() throws android.os.RemoteException {
            return "0";
        }
    }
}
