/*
 * Queued GATT operation that writes a fixed byte array to one characteristic and reports
 * completion to a WriteCallback through onCharacteristicWrite.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.ble.gatt.WriteCallback;
import com.callebex.sdk.util.log.DebugLog;

import java.util.UUID;

public class WriteCharacteristicOperation extends BluetoothOperation {

    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private final byte[] value;
    private final WriteCallback writeCallback;

    public WriteCharacteristicOperation(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value, WriteCallback callback) {
        super(device);
        this.writeCallback = callback;

        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void execute(BluetoothGatt gatt) {
        DebugLog.printLog(Log.DEBUG, "GattCharacteristicWriteOperation", "writing to " + uuidToString(characteristicUuid));

        // Unlike the read and notification operations, nothing is checked here: the connection,
        // service and characteristic must all exist, or a NullPointerException is thrown.
        BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
        // The value is set on the characteristic object first because writeCharacteristic sends
        // whatever value that object currently holds.
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean needsCallback() {
        return true;
    }

    /**
     * Passes the characteristic from the completion event straight to the WriteCallback, which
     * must not be null.
     */
    public void onCharacteristicWrite(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        writeCallback.onWritten(bluetoothGattCharacteristic);
    }
}
