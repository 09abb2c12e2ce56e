/*
 * Queued GATT operation that only calls disconnect on the given connection and reports that it
 * needs a completion callback, as the other operations here do.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

/**
 * This operation disconnects the device from the peripheral.
 */
public class DisconnectOperation extends BluetoothOperation {

    public DisconnectOperation(BluetoothDevice device) {
        super(device);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void execute(BluetoothGatt gatt) {
        gatt.disconnect();
    }

    @Override
    public boolean needsCallback() {
        return true;
    }
}
