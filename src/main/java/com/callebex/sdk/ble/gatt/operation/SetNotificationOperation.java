/*
 * Queued GATT operation that turns on notifications for one characteristic, both locally and on
 * the peripheral, using the service, characteristic and descriptor UUIDs given at construction.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.util.log.DebugLog;

import java.util.UUID;

public class SetNotificationOperation extends BluetoothOperation {

    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private final UUID descriptorUuid;

    public SetNotificationOperation(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        super(device);

        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void execute(BluetoothGatt gatt) {
        if (gatt != null && gatt.getService(serviceUuid) != null) {
            BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid).getCharacteristic(characteristicUuid);

            // Enabling notification locally only lets Android deliver incoming updates; writing
            // ENABLE_NOTIFICATION_VALUE to the descriptor is what asks the peripheral to send
            // them, so both steps are needed.
            gatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor desc = characteristic.getDescriptor(descriptorUuid);
            desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(desc);
        } else {
            // Reached when the connection is null or lacks the service; nothing is written in that
            // case.
            DebugLog.printLog(Log.ERROR, "GattSetNotificationOperation","Cannot subscribe to notification now!");
        }
    }

    @Override
    public boolean needsCallback() {
        return true;
    }
}
