/*
 * Queued GATT operation that requests one characteristic read and hands raw bytes to a
 * DataListener: execute issues the request, and onCharacteristicRead forwards the value of the
 * characteristic it is given.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.ble.gatt.DataListener;
import com.callebex.sdk.util.log.DebugLog;

import java.util.UUID;

public class ReadCharacteristicOperation extends BluetoothOperation {

    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private final DataListener readCallback;

    public ReadCharacteristicOperation(BluetoothDevice device, UUID serviceUuid,  UUID characteristicUuid, DataListener callback) {
        super(device);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.readCallback = callback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void execute(BluetoothGatt gatt) {
        DebugLog.printLog(Log.DEBUG, "GattCharacteristicReadOperation", "reading from " + uuidToString(characteristicUuid));

        // If the connection is null or lacks the service, only an error is logged and no read is
        // requested.
        if (gatt != null && gatt.getService(serviceUuid) != null) {
            gatt.readCharacteristic(gatt.getService(serviceUuid).getCharacteristic(characteristicUuid));
        } else {
            DebugLog.printLog(Log.ERROR, "GattCharacteristicReadOperation","Cannot read characteristic now!");
        }
    }

    @Override
    public boolean needsCallback() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        // The listener is called without a null check, so a DataListener must be supplied when
        // this operation is created.
        readCallback.onData(characteristic.getValue());
    }
}
