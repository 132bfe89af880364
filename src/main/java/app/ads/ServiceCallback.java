package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.tyukla.forel.okun.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import app.LoadTask;
import app.PlaybackService;
import app.artwork.ArtworkCache;
import app.ads.main.AlarmReceiver;
import app.audio.player.BluetoothRouteManager;
import app.audio.player.PlayerHolder;
import app.audio.player.effects.AudioEffectsController;
import app.background.AppSettings;
import app.background.PrefsBase;
import app.events.ListEventHandler;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.NoisyReceiver;
import app.media.library.ItemList;
import app.storage.ToastWrapper;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The playback core that app.PlaybackService builds on: the queue state, the player, the
 * listeners, the notification, and the transport actions that the notification, the widgets, the
 * receivers and the app's bridge call. playbackMode is 1 while playing, 2 while paused on a loaded
 * track and 3 when nothing is loaded.
 */
public abstract class ServiceCallback extends Service implements AudioManager.OnAudioFocusChangeListener {
    public static final String ACTION_TOGGLE = "app.action.TOGGLE";
    public static final String ACTION_NEXT = "app.action.NEXT";
    public static final String ACTION_PREVIOUS = "app.action.PREVIOUS";
    public static final String ACTION_STOP = "app.action.STOP";
    public static final String CHANNEL_ID = "playback";
    public static final int NOTIFICATION_ID = 7301;

    public Track currentTrack;
    public ItemList<? extends Track> playlist;
    public int repeatMode;
    public int playbackMode = 3;
    public int stopMode;
    public MediaItem activeEntity;
    public PlayerHolder playerHolder;
    /**
     * The load in progress, and the service while one runs (the feed's progress bar cancels it).
     */
    public LoadTask loader;
    public ServiceCallback callback;

    public BluetoothRouteManager bluetoothRouteManager;
    public NoisyReceiver noisyReceiver;
    public BroadcastReceiver registeredReceiver, mediaButtonReceiver, headsetReceiver;
    public AlarmReceiver alarmReceiver;
    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    public ComponentName mediaButtonComponent;
    public RemoteControlClient remoteClient;
    public MediaSession mediaSession;
    public Context context, appContext;
    public Handler handler;
    public boolean running, stopRequested, useLocalFallback, pausedByFocus;
    public long lastPressTime, pressDuration, pendingItemId;

    public abstract void persistCurrent(boolean persist, Bitmap bitmap);

    public abstract String scanCodec(String path);

    public abstract void setPlaylist(ItemList<? extends Track> list, MediaItem currentItem);

    public abstract boolean playPrevious();

    public abstract boolean playNext();

    public abstract void advanceTrack();

    public abstract void initSession();

    public abstract void releaseSession(int startMode);

    public abstract void stopService();

    @Override
    public void onCreate() {
        super.onCreate();
        context = appContext = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        playerHolder = new PlayerHolder(this);
        repeatMode = PrefsBase.getSettings().playMode;
        // The track saved by persistCurrent comes back. A remote snapshot is newer than the local
        // one, since saving a local track deletes it.
        for (String name : new String[]{"rmttrack", "lcltrack"}) {
            File file = new File(getFilesDir(), name);
            if (currentTrack == null && file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    currentTrack = (Track) in.readObject();
                    activeEntity = currentTrack;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        KeyEvent key = intent == null ? null : intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (key != null && key.getAction() == KeyEvent.ACTION_UP) {
            // a media button let go: when, and how long it was held (advanceTrack reads both)
            lastPressTime = System.currentTimeMillis();
            pressDuration = key.getEventTime() - key.getDownTime();
        }
        if (ACTION_TOGGLE.equals(action)) togglePlayback();
        else if (ACTION_NEXT.equals(action)) playNext();
        else if (ACTION_PREVIOUS.equals(action)) playPrevious();
        else if (ACTION_STOP.equals(action)) stopService();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (noisyReceiver != null) {
            noisyReceiver.context.unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
        savePosition();
        releaseSession(2);
        super.onDestroy();
    }

    public boolean isPlaying() {
        try {
            return playerHolder.isPlayerReady() && playerHolder.player.isPlaying();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * True while a track is being loaded.
     */
    public boolean isBusy() {
        return loader != null;
    }

    /**
     * Makes the track current and loads it; the event tells who asked (next, previous, a
     * completion...). Listeners hear 12 when loading starts and 9 for the new current track.
     */
    public void dispatchEvent(int event, Track track) {
        if (track == null) return;
        if (loader != null) loader.cancelled = true;
        storePosition(0);
        currentTrack = track;
        activeEntity = track;
        initSession();
        notifyChange(9);
        startLoad(0);
    }

    public void startLoad(int position) {
        LoadTask task = ((PlaybackService) this).new TrackLoader(currentTrack);
        task.service = this;
        task.initialPosition = position;
        loader = task;
        callback = this;
        updateState(12);
        task.startLoad();
    }

    /**
     * Ends a load: on success the player starts at the load's initial position.
     */
    public void onLoadFinished(LoadTask task, String error) {
        if (task != loader) return;
        loader = null;
        callback = null;
        if (error != null) {
            ToastWrapper.makeToast(error, Toast.LENGTH_LONG).show();
            playbackMode = 3;
            updateState(7);
            return;
        }
        playbackMode = 2;
        if (task.initialPosition > 0) playerHolder.player.seekTo(task.initialPosition);
        // The effects of the new session take the equalizer preset stored for the current output.
        AudioEffectsController effects = playerHolder.player.getAudioEffects();
        if (effects != null && bluetoothRouteManager != null)
            effects.setPresetForAudioOutputType(bluetoothRouteManager.routeState, bluetoothRouteManager.selectedDeviceName);
        float speed = AppSettings.getInstance().audioScale;
        if (speed != 1) playerHolder.player.setAudioPlaybackSpeed(speed);
        start();
        persistCurrent(true, ArtworkCache.getInstance().getBitmap(currentTrack.getIdText()));
        notifyChange(11);
    }

    public void start() {
        try {
            requestFocus();
            playerHolder.player.start();
            running = true;
            updateState(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pause() {
        if (!isPlaying()) return;
        try {
            playerHolder.player.pause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        savePosition();
        updateState(3);
    }

    /**
     * Plays or pauses. With nothing loaded, the current (or restored) track is loaded at its
     * stored position.
     */
    public void togglePlayback() {
        if (isPlaying()) pause();
        else if (playbackMode == 2) start();
        else if (loader == null && currentTrack != null) {
            initSession();
            startLoad(PrefsBase.getSettings().sharedPrefs.getInt("TRK_PSTN", 0));
        }
    }

    public void seekTo(int position) {
        if (playbackMode != 3) playerHolder.player.seekTo(position);
    }

    public int getPosition() {
        return playbackMode == 3 || !playerHolder.isPlayerReady() ? 0 : playerHolder.player.getCurrentPosition();
    }

    /**
     * Keeps the position of the current track ("TRK_PSTN"; "PP" is the main screen's page) for the
     * next start.
     */
    public void savePosition() {
        if (playbackMode != 3) storePosition(getPosition());
    }

    public void storePosition(int position) {
        PrefsBase.getSettings().sharedPrefs.edit().putInt("TRK_PSTN", position).apply();
    }

    public void setStopMode(int mode) {
        stopMode = mode;
    }

    /**
     * Stops the player and keeps the session; the next toggle loads the current track again.
     */
    public void finishPlayback() {
        savePosition();
        try {
            if (playbackMode != 3) playerHolder.player.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        running = false;
        playbackMode = 3;
        stopForeground(true);
        updateState(7);
    }

    public void reloadQueue(boolean restart) {
        if (playbackMode != 3) showNotification();
    }

    /**
     * Listener state: 1 playing, 3 paused, 7 stopped; the notification and widgets follow.
     */
    public void updateState(int state) {
        if (state == 1) playbackMode = 1;
        else if (state == 3 && playbackMode == 1) playbackMode = 2;
        else if (state == 7) playbackMode = 3;
        notifyChange(state);
        if (state == 1 || state == 3 || state == 5 || state == 7) {
            if (playbackMode != 3) showNotification();
            persistCurrent(false, null);
        }
    }

    public void notifyChange(int event) {
        AppHolder app = AppHolder.instance;
        if (app == null || app.playbackController == null || app.playbackController.owner.listeners == null) return;
        for (ListEventHandler listener : new ArrayList<>(app.playbackController.owner.listeners))
            listener.handleEvent(currentTrack, event);
    }

    /**
     * A completion with no error text: the next track follows the repeat mode.
     */
    public void onEmptyResult() {
        running = false;
        advanceTrack();
    }

    /**
     * Cancels the load in progress.
     */
    public void onAction() {
        if (loader == null) return;
        loader.cancelLoad();
        loader.cancelled = true;
        loader = null;
        callback = null;
        updateState(7);
    }

    public void requestFocus() {
        if (audioManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) audioManager.requestAudioFocus(focusRequest);
        else audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausedByFocus = isPlaying() && focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedByFocus) {
            pausedByFocus = false;
            start();
        }
    }

    public static PendingIntent actionIntent(Context context, String action) {
        Intent intent = new Intent(context, PlaybackService.class).setAction(action);
        return PendingIntent.getService(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The playback notification: title, artist and the previous, play/pause, next and close
     * buttons. The service stays in the foreground while it is shown.
     */
    public void showNotification() {
        if (currentTrack == null) return;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        boolean playing = playbackMode == 1;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_play)
                .setContentTitle(currentTrack.title)
                .setContentText(currentTrack.artist)
                .setContentIntent(open == null ? null : PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .addAction(R.drawable.ic_notify_previous, getString(R.string.action_previous), actionIntent(this, ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.ic_notify_pause : R.drawable.ic_notify_play,
                        getString(playing ? R.string.action_pause : R.string.action_play), actionIntent(this, ACTION_TOGGLE))
                .addAction(R.drawable.ic_notify_next, getString(R.string.action_next), actionIntent(this, ACTION_NEXT))
                .addAction(R.drawable.ic_notify_close, getString(R.string.action_close), actionIntent(this, ACTION_STOP))
                .setOngoing(playing)
                .build();
        if (playing) startForeground(NOTIFICATION_ID, notification);
        else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
