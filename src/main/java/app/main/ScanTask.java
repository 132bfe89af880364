package app.main;

import app.media.library.MusicLibrary;

/**
 * Scans the library again on its own thread, with the progress dialog, then rebuilds the pages on
 * the UI thread.
 */
public class ScanTask implements Runnable {
    public final BaseMainActivity activity;
    public final MusicLibrary library;

    public ScanTask(BaseMainActivity activity, MusicLibrary library) {
        this.activity = activity;
        this.library = library;
    }

    @Override
    public void run() {
        library.scanLibrary(new PlaybackController(activity, true), -1, null, true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && activity.viewPager != null) activity.setupPager(activity.viewPager);
            }
        });
    }
}
