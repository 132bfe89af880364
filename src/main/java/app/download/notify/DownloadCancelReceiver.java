package app.download.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * Dismissing a progress notification ("ZZF" with the task id in DPID) stops that download.
 */
public class DownloadCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long taskId = intent.getLongExtra("DPID", -13L);
        ListenerHub hub = AppHolder.instance.listenerHub;
        if (hub == null) return;
        for (ListenerHub.TaskListener listener : hub.listeners) {
            listener.onTaskFinished(taskId, false);
        }
    }
}
