package app.download.notify;

/**
 * What DownloadNotifier2 hands its downloads to; the notifier is the one strategy.
 */
public interface DownloadStrategy {
}
