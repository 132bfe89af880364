package app.ads;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.PlaybackService;
import app.background.AppSettings2;
import app.background.Theme;
import app.events.ListEventHandler;
import app.library.items.Playlist;
import app.library.items.Track;
import app.main.PlaybackController;
import app.media.library.MusicDbHelper;
import app.media.library.MusicLibrary;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;
import zalmeno.e.iamfg.ysxcr.zptopfn.BaseActivity;

import java.util.HashSet;

/**
 * Base of the application object (AppHolder). It holds the state every screen reads: the colour
 * theme, the music library once scanned, the current activity, the scan-progress controller and
 * the paid flag. One field per value: the callers' other spellings (settings, themeColors,
 * themeSettings, colors, uiSettings for theme; library, playerState, pathUtils for musicLibrary)
 * are pointed at these.
 */
public abstract class BaseApp extends Application {
    public Theme theme;
    public MusicLibrary musicLibrary;
    public BaseActivity currentActivity;
    public PlaybackController controller;

    /** true once billing reports a purchase: no ads. */
    public boolean paused;
    public boolean restricted;
    public Playlist currentPlaylist;

    /** The pages and screens that follow playback events (ServiceCallback.notifyChange). */
    public HashSet<ListEventHandler> listeners = new HashSet<>();

    public abstract void initPlayer();

    public abstract int getThemeRes();

    public abstract ServiceBridge createBridge();

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.instance = (AppHolder) this;
        theme = AppSettings2.getInstance().getCustomTheme();
        initPlayer();
    }

    public void setPlayerState(MusicLibrary library) {
        musicLibrary = library;
    }

    public boolean isControllerReady() {
        return controller != null;
    }

    /**
     * Billing's answer: paid true hides the ads. code tells which path gave the answer.
     */
    public void updatePaused(boolean paid, int code) {
        paused = paid;
    }

    public String getLocalizedString(int id) {
        return getString(id);
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public MusicDbHelper getDatabase() {
        return MusicDbHelper.getInstance(this);
    }

    /**
     * After a scan: the screen in front redraws its lists from the new library.
     */
    public void refreshLibrary(Object source) {
        final BaseActivity activity = currentActivity;
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onScanFinished();
                }
            });
    }

    /**
     * The link to the bound app.PlaybackService. Every call binds first; while the service is not
     * bound the calls answer "nothing playing".
     */
    public class ServiceBridge implements ServiceConnection {
        public final BaseApp owner = BaseApp.this;
        public PlaybackService service;
        public boolean binding;

        public boolean ensureBound() {
            if (service == null && !binding) {
                binding = owner.bindService(new Intent(owner, PlaybackService.class), this, Context.BIND_AUTO_CREATE);
            }
            return service != null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A host that hands no binder (a test's bare bindService) leaves the bridge unbound.
            service = binder instanceof PlaybackService.LocalBinder ? ((PlaybackService.LocalBinder) binder).getService() : null;
            binding = false;
            if (service != null && pendingTrack != null) play(pendingList, pendingTrack);
        }

        public app.media.library.ItemList<? extends Track> pendingList;
        public Track pendingTrack;

        /** Plays track within list (the list becomes the queue); before the service is bound the
         * request waits for the connection. */
        public void play(app.media.library.ItemList<? extends Track> list, Track track) {
            pendingList = list;
            pendingTrack = track;
            if (!ensureBound()) return;
            pendingTrack = null;
            service.setPlaylist(list, track);
            service.dispatchEvent(0, track);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            binding = false;
        }

        public int getMode() {
            return 3;
        }

        public boolean isPlaying() {
            return ensureBound() && service.isPlaying();
        }

        public boolean isReady() {
            return ensureBound() && service.currentTrack != null;
        }

        public boolean canPlay() {
            return isReady() && !service.isPlaying();
        }

        public void playCurrent() {
            if (isReady()) service.togglePlayback();
        }

        public void stopPlayback() {
            if (ensureBound()) service.finishPlayback();
        }

        /** Ends the session and releases the player, so the next play builds the chosen player type. */
        public void stop() {
            if (ensureBound()) service.stopService();
        }

        /** The current track is gone (deleted or hidden): stop and forget it. */
        public void clearCurrent() {
            if (ensureBound()) {
                service.finishPlayback();
                service.currentTrack = null;
                service.activeEntity = null;
            }
        }

        public Track getCurrentTrack() {
            return ensureBound() ? service.currentTrack : null;
        }

        /** The artwork shown for the track (MediaManager keeps it on a deleted track), null when none is cached. */
        public android.graphics.Bitmap resolveThumbnail(Track track) {
            return app.artwork.ArtworkCache.getInstance().getBitmap(track.getIdText());
        }

        public long getPosition() {
            return ensureBound() ? service.getPosition() : 0;
        }

        public void addListener(ListEventHandler listener) {
            owner.listeners.add(listener);
        }

        /**
         * Takes the track out of the play queue; returns the index it had there, or -1.
         */
        public int removeFromQueue(Track track) {
            if (!ensureBound() || service.playlist == null) return -1;
            int index = service.playlist.indexOf(track);
            if (index >= 0) service.playlist.remove(index);
            return index;
        }
    }
}
