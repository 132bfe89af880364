// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. Client singleton with its flag reader.
package c.f.b.c.g.a;

public class zt1 {
    public static final zt1 i = new zt1();
    public final Object b = new Object();
    public final Flags f = new Flags();

    public static class Flags {
        public <T> T a(ax1<T> flag) {
            return flag.value;
        }
    }
}
