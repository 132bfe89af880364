// Stand-in for the Smaato SOMA ad SDK (vendored in part under ad.banner; no registry serves it): a
// thread running an AdDownloader.
package ad.banner.internal.request;

public class DownloadTask extends Thread {
    private final AdDownloader downloader;

    public DownloadTask(AdDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.download();
    }
}
