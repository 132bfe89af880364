// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. The loaded ad of a banner.
package c.f.b.c.g.a;

public class ou1 {
    public boolean destroyed;

    public void destroy() throws android.os.RemoteException {
        destroyed = true;
    }
}
