package app.cloud.backup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cloud.ItemList;

/**
 * Fetches the playlists of the backup ("id|name|version|list" joined by "@@@"): from the store when
 * it keeps them apart, else the ones a restore brought with the settings (used once). The text, or
 * null, goes to the callback on the UI thread.
 */
public class SyncTask implements Runnable {
    public final PlaylistSyncer syncer;
    public final Activity activity;
    public final Handler.Callback callback;

    public SyncTask(PlaylistSyncer syncer, Activity activity, Handler.Callback callback) {
        this.syncer = syncer;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudBackup client = syncer.providers[syncer.getActiveProvider()];
        String playlists = client != null && client.isSignInFully() ? client.getPlaylist() : null;
        if (playlists == null) {
            playlists = ItemList.instance.prefs.getString("_playlists_", null);
            ItemList.instance.prefs.edit().remove("_playlists_").apply();
        }
        Message message = Message.obtain();
        message.obj = playlists;
        new Handler(Looper.getMainLooper(), callback).sendMessage(message);
    }
}
