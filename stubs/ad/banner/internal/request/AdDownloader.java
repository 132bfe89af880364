// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it):
// downloads a banner's ad; with no server there is nothing to download.
package ad.banner.internal.request;

public class AdDownloader {
    public void download() {
    }
}
