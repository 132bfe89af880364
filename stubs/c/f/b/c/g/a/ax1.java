// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. A flag with its value.
package c.f.b.c.g.a;

public class ax1<T> {
    public final T value;

    public ax1(T value) {
        this.value = value;
    }
}
