package app.ads;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import app.main.receivers.MediaButtonReceiver;

/**
 * Builds the media session of the playback service on the main looper (API 21+). Media buttons
 * reach the session's callback, which acts on the service as MediaButtonReceiver does.
 */
public class SessionSetup implements Runnable {
    public final ServiceCallback service;
    public final PendingIntent buttonIntent;

    public SessionSetup(ServiceCallback service, PendingIntent buttonIntent) {
        this.service = service;
        this.buttonIntent = buttonIntent;
    }

    @Override
    public void run() {
        if (service.mediaSession != null) return;
        MediaSession session = new MediaSession(service, "playback");
        session.setMediaButtonReceiver(buttonIntent);
        session.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                String action = MediaButtonReceiver.actionFor(key);
                service.onStartCommand(new Intent(action).putExtra(Intent.EXTRA_KEY_EVENT, key), 0, 0);
                return action != null;
            }
        });
        session.setPlaybackState(new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY_PAUSE
                | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP).build());
        session.setActive(true);
        service.mediaSession = session;
    }
}
