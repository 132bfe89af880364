// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// the interstitial listener: c() ready, e() failed, d() shown, f() closed, g() clicked.
package c.k.a.e0;

public interface g {
    void c();

    void e();

    void d();

    void f();

    void g();
}
