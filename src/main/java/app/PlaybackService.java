/*
 * Runs playback for a music player service: it keeps the current playlist and a play order, picks
 * the next or previous track for each repeat mode, and loads tracks into the player through the
 * nested loader. setPlaylist and setRepeatMode build playOrder, a shuffled list of playlist
 * indices. findOrderIndex, reorderFrom and getNextOrderIndex read that order to move through the
 * list. initSession registers receivers, audio focus and media-button handling, and releaseSession
 * and stopService undo that work in order. persistCurrent refreshes both home-screen widgets and
 * can save the current track and its artwork to private files.
 */
package app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.Toast;

import app.ads.ServiceCallback;
import app.ads.SessionSetup;
import app.artwork.ArtworkCache;
import app.audio.codec.FileCodecReader;
import app.audio.effects.ui.widget.PlayerWidgetProvider;
import app.audio.effects.ui.widget.SecondaryWidgetProvider;
import app.audio.player.BluetoothRouteManager;
import app.background.AppSettings;
import app.background.AppSettings2;
import app.background.PrefsBase;
import app.config.AppConfig;
import app.config.HttpConnection;
import app.config.source.SearchSourceBase;
import app.config.registry.SettingsRegistry;
import app.library.items.BaseView;
import app.library.items.MediaItem;
import app.library.items.Track;
import app.main.NoisyReceiver;
import app.main.receivers.MediaButtonReceiver;
import app.main.state.PlayerState;
import app.media.library.ItemList;
import app.net.server.LocalServer;
import app.storage.AppUtils;
import app.storage.FeatureFlags;
import app.storage.ToastWrapper;
import app.util.StringHelper;
import app.net.server.ServerSession;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.Random;

public class PlaybackService extends ServiceCallback 
{
    @Override
    public void persistCurrent(boolean persist, Bitmap bitmap)
    {
        if (currentTrack != null)
        {
            // 3: local track, 5: remote track
            if (currentTrack.type == 3 || currentTrack.type == 5)
            {
                ComponentName widget = new ComponentName(this, PlayerWidgetProvider.class);
                int[] widgetsIDs = AppWidgetManager.getInstance(this).getAppWidgetIds(widget);
                PlayerWidgetProvider widgetProvider = new PlayerWidgetProvider();
                widgetProvider.updateWidgets(this, AppWidgetManager.getInstance(this), widgetsIDs, bitmap);

                widget = new ComponentName(this, SecondaryWidgetProvider.class);
                widgetsIDs = AppWidgetManager.getInstance(this).getAppWidgetIds(widget);
                SecondaryWidgetProvider widgetProvider2 = new SecondaryWidgetProvider();
                widgetProvider2.updateWidgets(this, AppWidgetManager.getInstance(this), widgetsIDs, bitmap);
            }
        }

        if (currentTrack != null && persist)
        {
            ObjectOutputStream out = null;
            FileOutputStream fos = null;
            int id = PlayerState.currentId;
            String fileName, bitmapFileName;

            // A local track and a remote track each have their own file pair. Saving a local track
            // deletes the remote pair, so afterwards only the local snapshot remains.
            if (currentTrack.type == 3)
            {
                fileName = "lcltrack";
                bitmapFileName = "lcltrackbmp";

                File filesDir = AppHolder.instance.getFilesDir();
                new File(filesDir.getPath() + "/" + "rmttrack").delete();
                new File(filesDir.getPath() + "/" + "rmttrackbmp").delete();
            }
            else if (currentTrack.type == 5)
            {
                fileName = "rmttrack";
                bitmapFileName = "rmttrackbmp";
            }
            else return;


            try
            {
                // Each call overwrites the file with the whole serialized track. A failed write is
                // only printed, and the artwork step below still runs.
                fos = AppHolder.instance.openFileOutput(fileName, MODE_PRIVATE);
                out = new ObjectOutputStream(fos);
                out.writeObject(currentTrack);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                try
                {
                    if (out != null) out.close();
                    if (fos != null) fos.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            try
            {
                // Artwork comes from the shared cache, keyed by the track's id text. If nothing is
                // cached, no bitmap file is written and any earlier one stays.
                Bitmap bmp = ArtworkCache.getInstance().getBitmap(currentTrack.getIdText());

                if (bmp != null)
                {
                    fos = AppHolder.instance.openFileOutput(bitmapFileName, MODE_PRIVATE);
                    // Quality 100 is the highest JPEG setting, so the saved artwork is compressed
                    // as little as the format allows.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                try
                {
                    if (fos != null) fos.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public String scanCodec(String fpath)
    {
        if (! FeatureFlags.getInstance().isEnabled("scanner")) return "";
        FileCodecReader codecSense = new FileCodecReader();

        return codecSense.getFileCodec(fpath).codecName;
    }

    /**
     * Callers that bind to this service inside the same process get this binder from onBind, and
     * getService then hands them the running service object.
     */
    public class LocalBinder extends Binder
    {
        public PlaybackService getService() { return PlaybackService.this; }
    }

    @Override
    public void setPlaylist(ItemList<? extends Track> list, MediaItem currentItem)
    {
        // This is true when the same list object is passed again. In that case the existing
        // shuffle is kept and only rotated.
        boolean listChanged = (playlist == list);
        playlist = list;

        // modes 2 and 4 play in shuffled order
        if (this.repeatMode == 2 || this.repeatMode == 4)
        {
            if (!listChanged) playOrder = shuffleOrder();

            if (currentItem != null)
            {
                // Only a Track can be found in playOrder, so any other MediaItem leaves the order
                // as it was.
                Track track = ((currentItem instanceof Track)) ? (Track)currentItem : null;

                if (track != null)
                {
                    playOrder = reorderFrom(track);
                }
            }
        }
    }

    /**
     * Does nothing when there is no playlist, so the mode is neither saved nor applied. Otherwise
     * the mode is stored under "PM" and mirrored into the settings object, so both views agree.
     */
    public void setRepeatMode(int repeatMode)
    {
        if (playlist == null) return;
        this.repeatMode = repeatMode;

        AppSettings2 settings = PrefsBase.getSettings();
        StringHelper.putInt(settings.sharedPrefs, "PM", this.repeatMode);
        settings.playMode = this.repeatMode;

        // Shuffle modes start a fresh permutation and rotate it so the current track is at
        // position 0. The modes that play in sequence drop the order by setting it to null.
        if (this.repeatMode == 2 || this.repeatMode == 4)
        {
            playOrder = shuffleOrder();
            playOrder = reorderFrom(currentTrack);
        }
        else
        {
            playOrder = null;
        }

        // The queue is rebuilt after playOrder changes, and state 5 then tells listeners that the
        // mode has changed.
        reloadQueue(false);

        updateState(5);
    }

    @Override
    public boolean playNext()
    {
        boolean playing = false;

        if (isBusy())
        {
            ToastWrapper.makeToast(AppConfig.getInstance().arLabelOne, Toast.LENGTH_LONG).show();
        }
        else if (currentTrack != null && playlist != null && playlist.size() > 0)
        {
            // A queueIndex of 0 or more is a queued position. It is played directly, without
            // adding one, and then cleared to -1.
            int newPos = currentTrack.queueIndex;

            switch (repeatMode)
            {
                case 0:
                case 3:
                    // Example with 5 tracks: the current track is at index 4 and has no queued
                    // position, so newPos becomes 5 and wraps to 0. A track not in the list gives
                    // indexOf -1, which becomes 0.
                    if (newPos < 0) newPos = playlist.indexOf(currentTrack);
                    if (currentTrack.queueIndex < 0) newPos++;
                    currentTrack.queueIndex = -1;
                    if (newPos == playlist.size()) newPos = 0;
                    break;

                case 1:
                    // Repeat-one replays the current track, or its queued position if one is set.
                    if (newPos < 0) newPos = playlist.indexOf(currentTrack);
                    currentTrack.queueIndex = -1;
                    break;

                case 2:
                case 4:
                    // Shuffle uses the next entry in playOrder and wraps at the end, because
                    // advance is true.
                    newPos = getNextOrderIndex(1, true);
                    break;

                case 5: //stop section
                    setStopMode(0);
                    finishPlayback();
                    return true;

                default:
                    newPos = 0;
                    break;
            }

            try
            {
                // If the index is out of range, event 10 is sent with the first track instead.
                // That recovers from a stale queueIndex.
                dispatchEvent(9, playlist.get(newPos));
            }
            catch (Exception ex)
            {
                dispatchEvent(10, playlist.get(0));
            }

            playing = true;
        }

        return playing;
    }

    @Override
    public boolean playPrevious()
    {
        boolean changed = false;

        if (isBusy())
        {
            ToastWrapper.makeToast(AppConfig.getInstance().arLabelOne, Toast.LENGTH_LONG).show();
        }
        else if (currentTrack == null)
        {
            if (playlist != null && playlist.size() > 0)
            {
                dispatchEvent(11, playlist.get(playlist.size() - 1));
            }
            return changed;
        }

        else if (playlist != null && playlist.size() > 0)
        {
            int newPos = 0;

            switch (repeatMode)
            {
                case 0:
                case 3:
                    // Example with 5 tracks: the current track at index 0 gives -1, which wraps to
                    // 4. A track not in the list gives -2 and also wraps to the last track.
                    newPos = playlist.indexOf(currentTrack) - 1;
                    if (newPos < 0 || newPos >= playlist.size()) newPos = playlist.size() - 1;
                    break;

                case 1:
                    newPos = playlist.indexOf(currentTrack);
                    break;

                case 2:
                case 4:
                    // A step of -1 moves back one place in playOrder. getNextOrderIndex wraps a
                    // negative position to the last entry.
                    newPos = getNextOrderIndex(-1, true);
                    break;

                case 5: //stop section
                    setStopMode(0);
                    finishPlayback();
                    return changed;

                default:
                    newPos = 0;
                    break;
            }

            // This catches repeat-one with a track not in the list, where indexOf gives -1, so the
            // first track is played instead.
            if (newPos < 0) newPos = 0;
            dispatchEvent(12, playlist.get(newPos));
            changed = true;
        }

        return changed;
    }

    @Override
    public void advanceTrack()
    {
        if (playlist == null || playlist.size() == 0 || currentTrack == null) return;
        long time = System.currentTimeMillis();

        // While paused, a press that ended less than 500 ms ago and was held longer than 500 ms
        // turns on useLocalFallback. setSource then streams non-absolute paths through the local
        // ServerSession.
        if (! isPlaying() && useLocalFallback == false)
        {
            if (lastPressTime != 0)
            {
                if (time - lastPressTime < 500L && pressDuration > 500)
                {
                    useLocalFallback = true;
                }
            }
        }

        lastPressTime = 0;
        try
        {
            // A pending id that matches the current item skips advancing once. The finally block
            // clears pendingItemId on both paths, so the skip applies to only one call.
            if (pendingItemId == currentTrack.itemId) return;
        }
        finally
        {
            pendingItemId = 0;
        }

        // State 3 is reported before the next track is chosen. It is sent even in modes that end
        // up sending nothing.
        updateState(3);
        boolean changed = false;

        int newPos = playlist.indexOf(currentTrack) + 1;
        Track newTrack = currentTrack;

        switch (repeatMode)
        {
            case 0:
                newTrack = (newPos < playlist.size()) ? playlist.get(newPos) : playlist.get(0);
                changed = true;
                break;

            case 1:
                changed = true;
                break;

            case 2:
                // advance is false here, so the end of the shuffled order gives -1 and changed
                // stays false, which ends playback at the last shuffled track.
                newPos = getNextOrderIndex(1, false);
                if (newPos < playlist.size() && newPos >= 0)
                {
                    newTrack = playlist.get(newPos);
                    changed = true;
                }
                break;

            case 3:
                // Unlike mode 0, mode 3 does not wrap, so reaching the end of the list sends no
                // event.
                if (newPos < playlist.size())
                {
                    newTrack = playlist.get(newPos);
                    changed = true;
                }
                break;

            case 4:
                newPos = getNextOrderIndex(1, true);
                newTrack = (newPos < playlist.size() && newPos >= 0) ? playlist.get(newPos) : playlist.get(0);
                changed = true;
                break;

            case 5: //stop section
                break;

            default:
                changed = true;
                break;
        }

        if (changed)
        {
            dispatchEvent(13, newTrack);
        }
    }

    @Override
    public void initSession()
    {
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            if (bluetoothRouteManager == null) bluetoothRouteManager = new BluetoothRouteManager();
        }

        if (noisyReceiver == null)
        {
            noisyReceiver = new NoisyReceiver(this);

            // Becoming-noisy events, such as headphones being unplugged, are always watched. On
            // API 21 and above, wired headset plug events and Bluetooth connection changes are
            // watched too.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

            if (android.os.Build.VERSION.SDK_INT >= 21)
            {
                iFilter.addAction(Intent.ACTION_HEADSET_PLUG);

                iFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                iFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            }

            noisyReceiver.context.registerReceiver(noisyReceiver, iFilter);
        }

        if (playerHolder.isPlayerReady() == false)
        {
            AppSettings appSettings = AppSettings.getInstance();
            int ptp = appSettings.mediaPlayerId;

            if (currentTrack.type != 3)
            {
                // Player type 5 is kept only for local tracks (type 3). Any other track falls back
                // to type 2.
                if (ptp == 5) ptp = 2;
            }

            playerHolder.setPlayerType(ptp);
        }

        if (audioManager == null)
        {
            audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest == null)
            {
                // On API 26 and above, focus is requested through an AudioFocusRequest for music
                // media. releaseSession abandons that same object, so it is kept in a field.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(this)
                    .setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                    .build();
            }

            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
            registerReceiver(registeredReceiver = new MediaButtonReceiver(), mediaFilter);

            if (mediaButtonComponent == null)
            {
                mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
            }

            final Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonIntent.setComponent(mediaButtonComponent);
            // This pending broadcast sends media-button presses to MediaButtonReceiver. It is used
            // by RemoteControlClient below API 21 and handed to SessionSetup otherwise.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);

            if (Build.VERSION.SDK_INT < 21)
            {
                audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                remoteClient = new RemoteControlClient(pendingIntent);
                audioManager.registerRemoteControlClient(remoteClient);

                remoteClient.setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                );
            }
            else
            {
                // SessionSetup is posted to the main looper, so the media session is created on
                // the main thread even when initSession runs elsewhere.
                new Handler(Looper.getMainLooper()).post(new SessionSetup(this, pendingIntent));
            }
        }

        if (playerHolder != null)
        {
            playerHolder.player.additionalInit();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void releaseSession(int startMode)
    {
        running = false;

        if (android.os.Build.VERSION.SDK_INT < 21)
        {
            if (audioManager != null) audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        }
        else
        {
            if (mediaSession != null)
            {
                mediaSession.release();
                mediaSession = null;
            }
        }

        if (bluetoothRouteManager != null && Build.VERSION.SDK_INT >= 21)
        {
            BluetoothAdapter adapter = bluetoothRouteManager.bluetoothAdapter;

            if (adapter != null)
            {
                BluetoothProfile headsetProxy = bluetoothRouteManager.profile;
                // The headset profile proxy is closed before the fields are cleared, because
                // afterwards the adapter and proxy can no longer be reached.
                if (headsetProxy != null) adapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProxy);
            }

            bluetoothRouteManager.bluetoothAdapter = null;
            bluetoothRouteManager.profile = null;
            bluetoothRouteManager.mediaRouter.removeCallback(bluetoothRouteManager.routerCallback);
            bluetoothRouteManager.mediaRouter = null;
            bluetoothRouteManager.routerCallback = null;
            bluetoothRouteManager = null;
        }

        if (audioManager != null)
        {
            // Focus is abandoned the same way it was requested: through the stored request on API
            // 26 and above, or through the listener on older versions.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null)
            {
                audioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }
            else
            {
                audioManager.abandonAudioFocus(this);
            }

            audioManager = null;
        }

        if (playerHolder != null)
        {
            playerHolder.releasePlayer();
        }

        if (registeredReceiver != null)
        {
            try
            {
                unregisterReceiver(registeredReceiver);
                registeredReceiver = null;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if (currentTrack != null && currentTrack.artwork != null)
        {
            // Only the reference to the current track's artwork is cleared. The track object
            // itself stays.
            if (currentTrack.artwork.get() != null) currentTrack.artwork.clear();
        }

        if (trackProxy != null)
        {
            // Errors from stopping the proxy are ignored, and the finally block clears the field
            // whatever happens.
            try { trackProxy.stop(); }
            catch (Exception ignored) { }
            finally { trackProxy = null; }
        }
    }

    @Override
    public void stopService()
    {
        stopRequested = true;

        if (headsetReceiver != null)
        {
            try
            {
                context.unregisterReceiver(headsetReceiver);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            headsetReceiver = null;
        }

        running = false;
        // Message 123 and then all other callbacks and messages are removed, so no queued work
        // runs after the service stops.
        handler.removeMessages(123);
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);

        releaseSession(2);
        updateState(7);

        if (mediaButtonReceiver != null)
        {
            unregisterReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }

        // releaseSession has usually cleared this already. The check stops a second unregister
        // from throwing.
        if (registeredReceiver != null)
        {
            unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }

        AppSettings2 settings = PrefsBase.getSettings();
        settings.setFirstSeenTime(0);

        persistCurrent(false, null);
    }

    /**
     * Returns the position in playOrder of the track's playlist index, using the current track
     * when none is given. Example: playOrder [2,0,1] and a track at playlist index 0 gives 1. A
     * missing track, or one not in the list, gives 0, and playOrder must be non-null.
     */
    public final int findOrderIndex(Track track)
    {
        int i = 0;

        if (track == null) track = currentTrack;
        if (track == null) return i;

        int index = playlist.indexOf(track);
        if (index < 0) return i;

        int ctr = 0;
        for (i = ctr; ctr < playOrder.length; ++ctr)
        {
            if (playOrder[ctr] == index)
            {
                i = ctr;
                break;
            }
        }

        return i;
    }

    /**
     * Builds a rotated copy of playOrder that starts at the given track's position. Example:
     * [2,0,1] starting at position 1 gives [0,1,2]. The lock is on the array object in use at the
     * time of the call.
     */
    public final int[] reorderFrom(Track current)
    {
        synchronized (playOrder)
        {
            int startIndex = findOrderIndex(current);
            int[] newArray = new int[playOrder.length];

            for (int i = 0; i < newArray.length; ++i)
            {
                // Wrapping to 0 lets the rotation continue from the front after it passes the end.
                if (startIndex >= playOrder.length) startIndex = 0;
                newArray[i] = playOrder[startIndex];
                ++startIndex;
            }

            return newArray;
        }
    }

    /**
     * Fills playOrder with 0..n-1 and shuffles it with a Fisher-Yates pass, drawing each swap
     * partner from 0..i. The array is assigned to the field and also returned. An empty playlist
     * gives an empty order.
     */
    public final int[] shuffleOrder()
    {
        playOrder = new int[playlist.size()];

        for (int ctr = 0; ctr < playOrder.length; ++ctr)
        {
            playOrder[ctr] = ctr;
        }

        Random random = new Random();
        int ti = 0;

        for (int i = playOrder.length - 1; i > 0; --i)
        {
            ti = random.nextInt(i + 1);
            // The XOR swap would set the slot to zero if ti equalled i, so swaps where both
            // positions are the same are skipped.
            if (ti != i)
            {
                playOrder[ti] ^= playOrder[i];
                playOrder[i] ^= playOrder[ti];
                playOrder[ti] ^= playOrder[i];
            }
        }

        return playOrder;
    }

    /**
     * A permutation of playlist indices used in shuffle modes. setRepeatMode sets it to null for
     * the other modes.
     */
    public int[] playOrder;

    /**
     * Returns the playlist index step places from the current track in playOrder, not a position
     * within the order. Example: order [2,0,1] with the current track at playlist index 1 is at
     * position 2. A step of 1 goes past the end and wraps to position 0, giving 2, or gives -1
     * when advance is false.
     */
    public int getNextOrderIndex(int step, boolean advance)
    {
        int selectedIndex = findOrderIndex(currentTrack) + step;
        int orderIndex = 0;

        if (selectedIndex < 0)
        {
            selectedIndex = playOrder.length - 1;
        }
        else if (selectedIndex >= playOrder.length)
        {
            if (!advance) return -1;
            selectedIndex = 0;
        }

        try
        {
            int value = playOrder[selectedIndex];

            // A value outside the playlist, which happens when the list has shrunk, makes the
            // order be rebuilt and the method returns 0.
            if (value >= 0 && value < playlist.size())
            {
                orderIndex = value;
            }
            else
            {
                playOrder = shuffleOrder();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            int q = playOrder.length;
            int n = playlist.size();

            playOrder = shuffleOrder();
        }

        return orderIndex;
    }

    /**
     * This single binder is returned for every bind.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Starts at -1 and is passed to resolveStream. onLoadError sets it to 24351 for one kind of
     * prepare failure and back to -1 for any other.
     */
    public int errorCode = -1;
    public ServerSession trackProxy = null;

    /**
     * Loads one track into the player. URLs that are not known yet are resolved on a background
     * thread first. The data source is chosen by source type and storage rules, and failed loads
     * are checked so getErrorMessage can pick a message.
     */
    public class TrackLoader extends LoadTask
    {
        public SearchSourceBase streamSource;

        public TrackLoader(Track t)
        {
            super(t);
        }

        @Override
        public void cancelLoad()
        {
            if (streamSource != null) streamSource.cancel();

            if (loadThread != null)
            {
                loadThread.interrupt();
                loadThread = null;
            }

            if (initialPosition != 0)
            {
                cancelled = true;
                initialPosition = 0;
                updateState(10);
            }
        }

        public boolean hasFailed = false;
        public boolean usedLocalPath = false;

        public Thread loadThread = null;

        @Override
        public void startLoad()
        {
            String path = track.getStreamUrl();

            // A track with no stream URL is resolved by the configured search source on a worker
            // thread. Tracks that already have a URL load at once.
            if (path == null)
            {
                loadThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        log.append("1.1 ");
                        streamSource = SettingsRegistry.getInstance().getSource();
                        log.append("ser: ").append(streamSource.getName()).append(" ");
                        // A non-null result is kept for getErrorMessage, and retries are turned
                        // off. A null result means the source should have set the track's stream
                        // URL, which is read again below.
                        result = streamSource.resolveStream(track, errorCode);

                        if (result == null)
                        {
                            log.append("1.2 ");
                            final String fpath = track.getStreamUrl();

                            if (fpath != null)
                            {
                                // Loading and finishing are posted to the main looper, so player
                                // calls happen on the main thread rather than on the worker.
                                new Handler(Looper.getMainLooper()).post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        loadFrom(fpath);
                                    }
                                });
                            }
                            else
                            {
                                allowRetry = false;
                                new Handler(Looper.getMainLooper()).post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        onFinished();
                                    }
                                });
                            }

                            log.append("1.3 ");
                        }
                        else
                        {
                            log.append("1.1.1 ");
                            allowRetry = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onFinished();
                                }
                            });
                        }

                        loadThread = null;
                    }
                });

                loadThread.start();
            }
            else
            {
                loadFrom(path);
            }
        }

        @Override
        public String getLogTag()
        {
            return "RT: ";
        }

        @Override
        public String getErrorMessage()
        {
            // hasFailed is set by the HTTP probe in onLoadError and takes priority over any other
            // message. A cancelled load with no result gets its own message.
            if (hasFailed) return AppConfig.getInstance().headerKey;

            track.getStreamUrl();
            if (cancelled && (result == null)) return AppConfig.getInstance().paramKey;

            return result;
        }

        @Override
        public boolean setSource(String path)
        {
            boolean res = false;

            try
            {
                log.append("5.0 ");

                if (track.sourceType == 1)
                {
                    log.append("5.0.1 ");

                    // An absolute path is passed to the player as a file path and marked as local.
                    // onLoadError then skips the HTTP probe for it.
                    if (path.startsWith("/"))
                    {
                        playerHolder.player.setDataSource(path);
                        log.append("5.0.2 ");

                        usedLocalPath = true;
                    }
                    else
                    {
                        if (useLocalFallback)
                        {
                            // The proxy is made once and reused. Its requested items are reset to
                            // just this track, mapped to false, before the player is pointed at
                            // the proxy URI.
                            if (trackProxy == null) trackProxy = new ServerSession();
                            trackProxy.currentItem = (BaseView)track;
                            trackProxy.requestedItems.clear();
                            trackProxy.requestedItems.put(trackProxy.currentItem, false);
                            playerHolder.player.setDataSource(trackProxy.getUri().toString());

                            log.append("5.0.3 ").append(trackProxy.getUri().toString()).append("  ");
                        }
                        else
                        {
                            if (AppUtils.isScopedStorage())
                            {
                                // With scoped storage, document URIs and "media"-authority URIs
                                // must be opened with the Context and Uri overload. Anything else
                                // is still given as a string.
                                if (DocumentsContract.isDocumentUri(PlaybackService.this, Uri.parse(track.getStreamUrl()))
                                        || "media".equals(Uri.parse(track.getStreamUrl()).getAuthority()))
                                {
                                    playerHolder.player.setDataSource(PlaybackService.this, Uri.parse(track.getStreamUrl()));
                                }
                                else
                                {
                                    playerHolder.player.setDataSource(track.getStreamUrl());
                                }
                            }
                            else
                            {
                                playerHolder.player.setDataSource(track.getStreamUrl());
                            }

                            log.append("5.0.3.1 ").append(track.getStreamUrl()).append("  ");
                        }
                    }

                    res = true;
                }
                else
                {
                    log.append("5.0.100 ");
                    res = super.setSource(path);
                }
            }
            catch (Exception ex)
            {
                failureCode = 9;
                result = AppConfig.getInstance().arLabelTwo;

                log.append("5.0.200 ").append("Corrupted file, impossible to play or download").append("   ").
                        append(ex.getMessage()).append("   ").
                        append(ex.getClass().getSimpleName()).append("  ");
            }

            return res;
        }

        @Override
        public void onLoadError(Exception ex)
        {
            if (cancelled) return;

            HttpConnection httpConnection = null;
            String urlString = null;
            String message = ex.getMessage();

            log.append(" 9  ").
                    append(ex.getClass().getSimpleName()).append(" :: ").append(message).append("   ");

            errorCode = ex.getClass().getSimpleName().equals("IOException") &&
                message != null && message.contains("Prepare failed") && message.contains("status=0x1") &&
                track.sourceType == 1 && usedLocalPath == false ?
                Integer.parseInt("24351") : -1;

            if (errorCode == 24351)
            {
                urlString = track.getStreamUrl();

                // The probe uses the stream URL, not the path passed to setSource, and is built
                // with the numbers 40000 and 50000.
                httpConnection = new HttpConnection(40000, 50000);

                try
                {
                    HttpConnection.ConnectionAction connectionAction;
                    connectionAction = new HttpConnection.ConnectionAction(1, urlString);
                    httpConnection.setAction(connectionAction);
                    httpConnection.connect();

                    log.append("\n CL = ").append(httpConnection.getContentLength()).
                            append(" :: resp: ").append(httpConnection.getResponseCode()).append(" : ");

                    HttpURLConnection connection = httpConnection.connection;
                    String responseMessage = null;

                    if (connection != null)
                    {
                        try
                        {
                            responseMessage = connection.getResponseMessage();
                        }
                        catch (Exception ex3)
                        {
                            ex3.printStackTrace();
                            responseMessage = null;
                        }
                    }

                    log.append(responseMessage).append("   ");

                    // hasFailed is true only when the server answers 200 with more than 30000
                    // bytes. Example: a 200 response of 5000 bytes leaves it false. A probe that
                    // throws also leaves it false.
                    hasFailed = (httpConnection.getResponseCode() == 200) && (httpConnection.getContentLength() > 30000);
                }
                catch (Exception ex2)
                {
                    hasFailed = false;

                    log.append("\n").
                            append(ex2.getClass().getSimpleName()).append(" :: ").append(ex2.getMessage()).append("   ");
                }
                finally
                {
                    // The connection is always closed, even if the probe failed, and any error
                    // while closing is ignored.
                    try { httpConnection.disconnect(); } catch (Exception ez) { }
                }
            }
        }
    }

}
