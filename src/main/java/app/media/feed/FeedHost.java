package app.media.feed;

import android.app.Activity;

import app.library.items.Track;

/**
 * The screen a track query fills while it runs: each matching track is handed to it. The app's
 * queries pass none.
 */
public abstract class FeedHost {
    public Activity activity;

    public abstract void onTrackMatched(Track track);

    /** Hands one track to the host on the thread it runs on. */
    public static class SongAddRunnable implements Runnable {
        public final FeedHost host;
        public final Track track;

        public SongAddRunnable(FeedHost host, Track track) {
            this.host = host;
            this.track = track;
        }

        @Override
        public void run() {
            host.onTrackMatched(track);
        }
    }
}
