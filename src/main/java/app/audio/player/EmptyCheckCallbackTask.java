/*
 * text must not be null, since isEmpty is called on it directly. The error path only reads the
 * debug log, so unlike CallbackMessageTask it leaves sb unchanged.
 */
package app.audio.player;

import android.os.Message;

import app.ads.ServiceCallback;
import common.util.StringBuilders;
import core.audio.engine.TrackPlayer;

// Empty text notifies the service; otherwise the text is sent to the player callback as an error
public final class EmptyCheckCallbackTask implements Runnable {
    public final TrackPlayer.Listener owner;
    public final String text;

    public EmptyCheckCallbackTask(TrackPlayer.Listener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        String str = text;
        if (str.isEmpty()) {
            ServiceCallback callback = owner.player.serviceCallback;
            if (callback != null) {
                // In the empty case the player callback is neither called nor cleared, so a later
                // task can still deliver to it.
                callback.onEmptyResult();
            }
        } else if (owner.player.callback != null) {
            Message message = new Message();
            // The text and the debug log are joined with "__", so an error "io" gives "io__"
            // followed by the log contents.
            message.obj = new Object[]{owner.player.threadName, StringBuilders.concat(str, "__").append(owner.player.sb.toString()).toString()};
            // This is the same error marker CallbackMessageTask uses, so receivers handle both
            // tasks alike.
            message.arg1 = 65477;
            owner.player.callback.handleMessage(message);
            // Cleared so that only one result reaches the callback.
            owner.player.callback = null;
        }
    }
}
