// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): a
// banner's listener.
package ad.banner;

public interface AdListener {
    void onReceiveAd(z banner);
}
