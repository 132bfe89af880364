package app.ads.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.PlaybackService;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

/**
 * The sleep timer: the "TFS" alarm set by AppHolder.PlaybackController.scheduleAlarm stops the
 * playback service, which clears the stored time, and the receiver unregisters itself.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppHolder app = AppHolder.instance;
        PlaybackService service = app == null || app.playbackController == null ? null : app.playbackController.service;
        if (service == null) return;
        if (service.alarmReceiver == this) service.alarmReceiver = null;
        try {
            service.appContext.unregisterReceiver(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        service.stopService();
    }
}
