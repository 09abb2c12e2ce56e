package com.callebex.sdk.ble.gatt;

/**
 * Hears the state of the GATT link: onConnected once the link is up and the operations queued with
 * the connection are done, onDisconnected once it is gone.
 */
public interface BleEventListener {
    void onConnected();

    void onDisconnected();
}
