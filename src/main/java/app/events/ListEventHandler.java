package app.events;

import app.library.items.Track;

/**
 * Receives the playback events the service dispatches for a track (1 playing, 3 and 7 paused,
 * 6 row changed, 9 shown, 10 progress, ...). Pages and the equalizer register through
 * playbackController.addListener.
 */
public interface ListEventHandler {
    void handleEvent(Track track, int event);
}
