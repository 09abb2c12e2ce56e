package com.callebex.sdk.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives the characteristic once its write has been acknowledged.
 */
public interface WriteCallback {
    void onWritten(BluetoothGattCharacteristic characteristic);
}
