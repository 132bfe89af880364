/*
 * Follows the selected MediaRouter route and sorts it into routeState 0, 1 or 2, then passes that
 * state and the route name to the audio effects of the bound player service. The constructor
 * registers a live-audio route callback and applies the route already selected. Connected
 * Bluetooth device names come from a profile proxy that arrives asynchronously: the first refresh
 * only requests the proxy, and BluetoothProfileListener calls refresh again once it is connected.
 */
package app.audio.player;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.ads.BaseApp;
import app.ads.ServiceCallback;
import app.audio.player.effects.AudioEffectsController;
import zalmeno.e.iamfg.ysxcr.zptopfn.AppHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BluetoothRouteManager {
    public BluetoothProfile profile;
    /**
     * Null on devices without a Bluetooth adapter; refreshConnectedDevices tries to fetch it
     * again, and applyRouteState treats null as Bluetooth being off.
     */
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public String selectedDeviceName;
    public MediaRouter mediaRouter;
    public MediaRouter.Callback routerCallback;
    /**
     * Names are only added, by refreshConnectedDevices, once the profile proxy is available.
     */
    public Set<String> connectedDeviceNames = new HashSet<>();
    /**
     * 0 means the default route and 1 another non-Bluetooth route. 2 needs a Bluetooth route, Bluetooth on
     * and a name; otherwise the value stays.
     */
    public int routeState;

    public BluetoothRouteManager() {
        routeState = 0;
        selectedDeviceName = null;
        MediaRouter router = MediaRouter.getInstance(AppHolder.instance);
        mediaRouter = router;
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                // Here only Bluetooth routes are applied, while a selection applies every change.
                if (route.isBluetooth()) applyRouteState(route.getName(), route.isBluetooth(), route.isDefault());
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                applyRouteState(route.getName(), route.isBluetooth(), route.isDefault());
            }
        };
        // Build control categories for the media router
        ArrayList<String> categories = new ArrayList<>();
        if (!categories.contains("android.media.intent.category.LIVE_AUDIO")) {
            categories.add("android.media.intent.category.LIVE_AUDIO");
        }
        Bundle args = new Bundle();
        args.putStringArrayList("controlCategories", categories);

        MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategories(categories).build();
        // Flags 0 asks for no active scan, so only routes matching the live-audio selector are
        // reported through the callback.
        router.addCallback(selector, routerCallback, 0);
        // Check the initial route state
        MediaRouter.RouteInfo selectedRoute = mediaRouter.getSelectedRoute();
        int flags = selectedRoute.getPlaybackType();
        // Applying the current route here sets routeState and the effects preset at startup,
        // without waiting for a route change event.
        applyRouteState(selectedRoute.getName(), selectedRoute.isBluetooth(), selectedRoute.isDefault());
    }

    /**
     * The second argument is the route's isBluetooth flag. For example, a Bluetooth route named
     * Headset with the adapter enabled gives 2, the phone's default speaker gives 0, and a
     * non-default cast route gives 1. A Bluetooth route while the adapter is off leaves routeState
     * at its previous value, but the name is still stored and still sent to the effects.
     */
    public void applyRouteState(String deviceName, boolean hasSelectedRoutes, boolean isDefaultRoute) {
        if (hasSelectedRoutes) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && deviceName != null) {
                // The first refresh may only request the proxy, so the set can still be empty
                // after this call; both branches below set 2 regardless.
                if (connectedDeviceNames.isEmpty()) {
                    refreshConnectedDevices();
                }
                if (connectedDeviceNames.contains(deviceName)) {
                    routeState = 2;
                } else {
                    routeState = 2;
                }
            }
        } else {
            if (isDefaultRoute) {
                routeState = 0;
            } else {
                routeState = 1;
            }
        }

        // Stored whichever branch ran, including the case where routeState kept its old value.
        selectedDeviceName = deviceName;
        BaseApp.ServiceBridge bridge = AppHolder.instance.playbackController;
        if (bridge != null) {
            int state = routeState;
            // The state reaches the effects only when the service is bound and its player is
            // ready; otherwise nothing is applied until the next route event.
            if (bridge.ensureBound()) {
                ServiceCallback serviceCallback = bridge.service;
                if (serviceCallback.playerHolder.isPlayerReady()) {
                    PlayerHolder playerHolder = serviceCallback.playerHolder;
                    AudioEffectsController effects = playerHolder.isPlayerReady()
                            ? playerHolder.player.getAudioEffects() : null;
                    // effects is non-null here because isPlayerReady was checked just above.
                    effects.setPresetForAudioOutputType(state, deviceName);
                    // Tells the service, with event code 13, that the output preset was changed.
                    serviceCallback.notifyChange(13);
                }
            }
        }
    }

    /**
     * Does nothing while the adapter is missing or off. Without a proxy it requests profile 1
     * (BluetoothProfile.HEADSET) and returns; the listener then sets profile and calls back in.
     * With a proxy it adds each bonded device whose connection state is 2 (STATE_CONNECTED).
     */
    public void refreshConnectedDevices() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }

        if (profile == null) {
            bluetoothAdapter.getProfileProxy(AppHolder.instance, new BluetoothProfileListener(this), 1);
        } else {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                if (profile.getConnectionState(device) == 2) {
                    connectedDeviceNames.add(device.getName());
                }
            }
        }
    }
}
