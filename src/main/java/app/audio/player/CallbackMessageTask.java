/*
 * Delivers the outcome of a track preparation to the player's one-shot callback. A null text means
 * success and a non-null text means an error, which is sent with the player's accumulated debug
 * log.
 */
package app.audio.player;

import android.os.Message;

import core.audio.engine.TrackPlayer;

// Sends the prepare result (or error text) to the player callback
public final class CallbackMessageTask implements Runnable {
    public final TrackPlayer.Listener owner;
    public final String text;

    public CallbackMessageTask(TrackPlayer.Listener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        String str = text;
        if (owner.player.callback != null) {
            Message message = new Message();
            // On success the payload is the thread name and "empty". On error the text is appended
            // to sb itself, so it stays in the log for later messages.
            message.obj = new Object[]{owner.player.threadName, str == null ? "empty" : owner.player.sb.append(str).toString()};
            if (str != null) {
                // arg1 stays 0 on success and is 65477 only on error.
                message.arg1 = 65477;
            } else {
                if (owner.player.track != null) {
                    // On success the effects are bound to the track's audio session before the
                    // callback fires, so the receiver sees them ready.
                    owner.player.audioEffects.init(owner.player.track.getAudioSessionId());
                }
            }
            owner.player.callback.handleMessage(message);
            // Clearing the callback makes the result one-shot: a later task finds it null and
            // skips the whole body.
            owner.player.callback = null;
            // The effect settings are logged after delivery, so they appear only in messages built
            // later.
            owner.player.sb.append("PS:").append(owner.player.audioEffects.getSettingsStringForDebug()).append(";");
        }
    }
}
