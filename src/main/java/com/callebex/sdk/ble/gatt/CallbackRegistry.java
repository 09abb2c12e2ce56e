/*
 * Keeps an ordered list of Bluetooth operations. Adding one appends it and hands the operation a
 * reference back to this registry.
 */
package com.callebex.sdk.ble.gatt;

import com.callebex.sdk.ble.gatt.operation.BluetoothOperation;

import java.util.ArrayList;

public class CallbackRegistry {
    final ArrayList<BluetoothOperation> callbacks = new ArrayList<>();

    public void addCallback(BluetoothOperation operation) {
        callbacks.add(operation);
        operation.setCallback(this);
    }

    public ArrayList<BluetoothOperation> getCallbacks() {
        return callbacks;
    }
}
