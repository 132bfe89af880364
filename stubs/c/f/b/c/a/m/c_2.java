// Stand-in for the Google Mobile Ads SDK (play-services-ads, obfuscated names as the app spells
// them; the served AAR has other internal names and no public classes): only what Admob calls.
// No server is asked. PublisherAdView: a blank view; loads through its yv1.
package c.f.b.c.a.m;

import android.content.Context;
import android.widget.FrameLayout;

import c.f.b.c.a.e_2;
import c.f.b.c.g.a.yv1;
import com.google.android.gms.ads.AdListener;

public class c_2 extends FrameLayout {
    public final yv1 a = new yv1(this);
    public String adUnitId;
    public AdListener listener;
    public e_2[] sizes;

    public c_2(Context context) {
        super(context);
    }

    public void setAdSizes(e_2... sizes) {
        this.sizes = sizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
