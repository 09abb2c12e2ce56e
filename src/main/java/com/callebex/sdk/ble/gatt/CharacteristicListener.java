/*
 * Declares a callback that receives a characteristic name string and its GATT characteristic
 * object.
 */
package com.callebex.sdk.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicListener {
    void onCharacteristicChanged(String characteristic, BluetoothGattCharacteristic value);
}
