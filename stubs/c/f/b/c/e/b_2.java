// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. ObjectWrapper.
package c.f.b.c.e;

public class b_2 {
    public final Object object;

    public b_2(Object object) {
        this.object = object;
    }
}
