package app.main;

/**
 * Shows a scan's progress on its screen as the scan starts (run on the UI thread).
 */
public class ScanCallbackTask implements Runnable {
    public final PlaybackController controller;

    public ScanCallbackTask(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refresh(false);
    }
}
