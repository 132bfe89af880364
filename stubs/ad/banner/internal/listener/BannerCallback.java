// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): a
// banner callback (marker).
package ad.banner.internal.listener;

public interface BannerCallback {
}
