package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.background.AppSettings;
import app.background.AppSettings2;
import app.events.ListEventHandler;
import app.library.items.Track;
import app.media.library.ItemList;
import app.storage.FeatureFlags;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The playback service as the app reaches it: bound through AppHolder's bridge, tracks played by
 * Robolectric's MediaPlayer (60 s each).
 */
public abstract class PlaybackTestBase {
    protected static final int LENGTH = 60000;
    protected Application app;
    protected ServiceController<PlaybackService> controller;
    protected PlaybackService service;
    protected ItemList<Track> queue = new ItemList<>();
    protected final List<Integer> events = new ArrayList<>();

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        // The app's singletons outlive a test; each test starts from a fresh install.
        AppSettings.instance = null;
        AppSettings2.instance = null;
        FeatureFlags.instance = null;
        for (int i = 0; i < 3; i++) {
            Track track = new Track(100 + i, "Song " + i, "/music/song" + i + ".mp3");
            track.artist = "Artist " + i;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.path), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
            queue.add(track);
        }
        service = startService();
        AppHolder.instance.playbackController.addListener(new ListEventHandler() {
            @Override
            public void handleEvent(Track track, int event) {
                events.add(event);
            }
        });
    }

    /** What Android does for the app: create the service and hand its binder to the bridge. */
    protected PlaybackService startService() {
        controller = Robolectric.buildService(PlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                controller.get().onBind(new Intent(app, PlaybackService.class)));
        AppHolder.instance.playbackController.service = null;
        AppHolder.instance.playbackController.binding = false;
        AppHolder.instance.playbackController.ensureBound();
        idle();
        assertTrue(AppHolder.instance.playbackController.ensureBound());
        return AppHolder.instance.playbackController.service;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void play(int index) {
        service.setPlaylist(queue, queue.get(index));
        service.dispatchEvent(4, queue.get(index));
        idle();
    }

    protected Track current() {
        return AppHolder.instance.playbackController.getCurrentTrack();
    }
}
