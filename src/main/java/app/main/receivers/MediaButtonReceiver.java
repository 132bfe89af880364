package app.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.ads.ServiceCallback;
import app.PlaybackService;

/**
 * Media buttons: play/pause and the headset hook toggle playback, next and previous step through
 * the queue, stop stops. Each key acts on its ACTION_DOWN event; the key goes to the playback
 * service as a start command, its ACTION_UP too (the service notes the press).
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null) context.startService(new Intent(context, PlaybackService.class).setAction(actionFor(event))
                .putExtra(Intent.EXTRA_KEY_EVENT, event));
    }

    public static String actionFor(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return null;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return ServiceCallback.ACTION_TOGGLE;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return ServiceCallback.ACTION_NEXT;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return ServiceCallback.ACTION_PREVIOUS;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return ServiceCallback.ACTION_STOP;
            default:
                return null;
        }
    }
}
