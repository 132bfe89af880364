package app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import app.ads.ServiceCallback;

/**
 * Pauses playback when the audio output becomes noisy (headphones unplugged). The headset and
 * Bluetooth connection events refresh the list of connected devices of the route manager.
 */
public class NoisyReceiver extends BroadcastReceiver {
    public final ServiceCallback service;
    public final Context context;

    public NoisyReceiver(ServiceCallback service) {
        this.service = service;
        this.context = service.getApplicationContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) service.pause();
        else if (service.bluetoothRouteManager != null) service.bluetoothRouteManager.refreshConnectedDevices();
    }
}
