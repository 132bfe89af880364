package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tyukla.forel.okun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.ServiceCallback;
import app.audio.effects.ui.widget.PlayerWidgetProvider;
import app.audio.effects.ui.widget.SecondaryWidgetProvider;
import app.audio.player.MediaPlayerWrapper;
import app.background.AppSettings2;
import app.library.items.BaseView;
import app.library.items.Track;
import app.main.receivers.MediaButtonReceiver;
import app.media.library.ItemList;
import app.remote.HttpConstants;
import loopback.ResolverService;
import loopback.SearchService;
import loopback.Waiter;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Jobs of the playback service: the queue, persistence, notification and widgets, sleep timer,
 * noisy and media-button receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest extends PlaybackTestBase {
    @Test
    public void queuePlaysPausesSeeksAndSteps() {
        play(0);
        assertTrue(AppHolder.instance.playbackController.isPlaying());
        assertEquals(queue.get(0), current());
        assertTrue(events.contains(1));

        service.togglePlayback();
        assertFalse(AppHolder.instance.playbackController.isPlaying());
        assertTrue(events.contains(3));
        service.togglePlayback();
        assertTrue(AppHolder.instance.playbackController.isPlaying());

        service.seekTo(30000);
        idle();
        assertEquals(30000, AppHolder.instance.playbackController.getPosition());

        service.playNext();
        idle();
        assertEquals(queue.get(1), current());
        service.playPrevious();
        idle();
        assertEquals(queue.get(0), current());
        assertTrue(AppHolder.instance.playbackController.isPlaying());
    }

    /** A file the player cannot open ends the load: nothing plays, listeners hear 7. */
    @Test
    public void anUnplayableFileReportsAndStops() {
        Track broken = new Track(999, "Broken", "/music/missing.mp3");
        service.setPlaylist(queue, broken);
        service.dispatchEvent(4, broken);
        idle();
        assertFalse(service.isPlaying());
        assertFalse(service.isBusy());
        assertEquals(7, (int) events.get(events.size() - 1));
    }

    /** Mode 0 wraps after the last track, 1 repeats, 3 stops at the end. */
    @Test
    public void repeatModesPickTheTrackAfterACompletion() {
        play(2);
        service.setRepeatMode(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 10));
        assertEquals(queue.get(0), current());

        service.setRepeatMode(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 10));
        assertEquals(queue.get(0), current());
        assertTrue(service.isPlaying());

        play(2);
        service.setRepeatMode(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 10));
        assertEquals(queue.get(2), current());
        assertFalse(service.isPlaying());
        assertEquals(3, storedRepeatMode());
    }

    static int storedRepeatMode() {
        return AppSettings2.getInstance().sharedPrefs.getInt("PM", -1);
    }

    /** Shuffle visits every track of the queue once before it comes round. */
    @Test
    public void shuffleCoversTheQueue() {
        play(0);
        service.setRepeatMode(2);
        List<Track> seen = new ArrayList<>();
        seen.add(current());
        for (int i = 0; i < 2; i++) {
            service.playNext();
            idle();
            assertFalse(seen.contains(current()));
            seen.add(current());
        }
        assertEquals(-1, service.getNextOrderIndex(1, false));
    }

    @Test
    public void currentTrackAndPositionComeBackAfterARestart() {
        play(1);
        service.seekTo(20000);
        idle();
        service.togglePlayback();
        controller.destroy();

        service = startService();
        assertEquals(queue.get(1), current());
        assertEquals("Song 1", current().title);
        service.togglePlayback();
        idle();
        assertTrue(service.isPlaying());
        assertEquals(20000, service.getPosition());
    }

    @Test
    public void notificationAndWidgetsShowTheTrackAndTheirButtonsAct() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int big = shadowOf(widgets).createWidget(PlayerWidgetProvider.class, R.layout.widget_player);
        int small = shadowOf(widgets).createWidget(SecondaryWidgetProvider.class, R.layout.widget_secondary);
        play(0);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(ServiceCallback.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Song 0", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Song 0", ((TextView) shadowOf(widgets).getViewFor(big).findViewById(R.id.widget_title)).getText().toString());
        assertEquals("Song 0", ((TextView) shadowOf(widgets).getViewFor(small).findViewById(R.id.widget_title)).getText().toString());

        // The notification's next button and the widget's play button reach the service.
        deliver(shadowOf(notification.actions[2].actionIntent).getSavedIntent());
        assertEquals(queue.get(1), current());
        assertEquals("Song 1", ((TextView) shadowOf(widgets).getViewFor(small).findViewById(R.id.widget_title)).getText().toString());
        shadowOf(app).clearStartedServices();
        shadowOf(widgets).getViewFor(big).findViewById(R.id.widget_play).performClick();
        deliver(shadowOf(app).getNextStartedService());
        assertFalse(service.isPlaying());
    }

    void deliver(Intent intent) {
        assertNotNull(intent);
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    @Test
    public void sleepTimerStopsPlaybackAndClearsTheTime() {
        play(0);
        AppHolder.instance.playbackController.scheduleAlarm(60000);
        assertTrue(AppSettings2.getInstance().firstSeenTime > 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        alarms.fireAlarm(alarm);
        idle();
        assertFalse(service.isPlaying());
        assertEquals(0, AppSettings2.getInstance().firstSeenTime);
        assertEquals(3, service.playbackMode);
    }

    @Test
    public void unpluggedHeadphonesPauseAndAMediaButtonToggles() {
        play(0);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(service.isPlaying());

        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        shadowOf(app).clearStartedServices();
        new MediaButtonReceiver().onReceive(app, button);
        deliver(shadowOf(app).getNextStartedService());
        assertTrue(service.isPlaying());
        // letting go does not toggle again
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        deliver(shadowOf(app).getNextStartedService());
        assertTrue(service.isPlaying());
    }

    /** A button held over half a second and let go as a remote track ends: the next one plays through LocalServer. */
    @Test
    public void aLongPressAsARemoteTrackEndsSendsTheNextThroughTheLocalServer() throws Exception {
        SearchService.start();
        ResolverService.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ItemList<Track> remote = new ItemList<>();
        for (String id : new String[]{"r1", "r2"})
            remote.add(new BaseView(4, id, id, HttpConstants.getInstance().baseUrl + "/watch/" + id));
        service.setPlaylist(remote, remote.get(0));
        service.dispatchEvent(4, remote.get(0));
        Waiter.until(service::isPlaying);

        long now = SystemClock.uptimeMillis();
        shadowOf(app).clearStartedServices();
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now - 600, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0)));
        deliver(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Waiter.until(() -> current() == remote.get(1) && service.isPlaying());
        assertEquals(DataSource.toDataSource(service.trackProxy.getUri().toString()),
                shadowOf(((MediaPlayerWrapper) service.playerHolder.player).mediaPlayer).getDataSource());
    }
}
