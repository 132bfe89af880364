// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. Ad request.
package c.f.b.c.g.a;

public class wv1 {
    public wv1(vv1 builder) {
    }
}
