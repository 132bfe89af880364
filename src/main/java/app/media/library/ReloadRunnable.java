package app.media.library;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Posted to the main thread after a change of the pending songs that the database did not take
 * in: the screen in front redraws its lists from the library.
 */
public class ReloadRunnable implements Runnable {
    public final MusicLibrary library;

    public ReloadRunnable(MusicLibrary library) {
        this.library = library;
    }

    @Override
    public void run() {
        AppHolder.instance.refreshLibrary(library);
    }
}
