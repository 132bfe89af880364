/*
 * Receives the profile proxy that BluetoothRouteManager.refreshConnectedDevices asked for, stores
 * it on that manager and refreshes its device names.
 */
package app.audio.player;

import android.bluetooth.BluetoothProfile;

public class BluetoothProfileListener implements BluetoothProfile.ServiceListener {
    public final BluetoothRouteManager manager;

    public BluetoothProfileListener(BluetoothRouteManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // The proxy must be stored before the refresh, or refreshConnectedDevices would request
        // another proxy instead of reading bonded devices.
        manager.profile = proxy;
        manager.refreshConnectedDevices();
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
