package app.download.notify;

/**
 * Wakes the workers that wait for the connection to come back, so they read on.
 */
public class QueueRefreshRunnable implements Runnable {
    public final DownloadQueue queue;
    public final boolean isAlbum;

    public QueueRefreshRunnable(DownloadQueue queue, boolean isAlbum) {
        this.queue = queue;
        this.isAlbum = isAlbum;
    }

    @Override
    public void run() {
        for (DownloadQueue.DownloadThread thread : queue.threads) {
            if (thread != null && thread.waiting) {
                synchronized (thread) {
                    thread.notify();
                }
            }
        }
    }
}
