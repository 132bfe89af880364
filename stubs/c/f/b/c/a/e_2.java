// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. AdSize.
package c.f.b.c.a;

public class e_2 {
    public static final e_2 j = new e_2(320, 50);
    public static final e_2 MEDIUM_RECTANGLE = new e_2(300, 250);
    public final int width, height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
