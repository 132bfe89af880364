/*
 * UI-thread task that tells the scanner's activity that a scan has finished.
 */
package app.storage;

public class ActivityRefresher implements Runnable {
    public final MusicScanner scanner;

    public ActivityRefresher( MusicScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.activity.onScanFinished();
    }
}
