// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// shows a ready interstitial (no screen opens).
package c.k.a.e0;

public class e_2 {
    private final d_2 interstitial;

    public e_2(d_2 interstitial) {
        this.interstitial = interstitial;
    }

    public void a() {
        if (interstitial.d()) {
            interstitial.ready = false;
            if (interstitial.d.b != null)
                interstitial.d.b.d();
        }
    }
}
