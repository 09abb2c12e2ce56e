package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

import com.callebex.sdk.ble.gatt.CallbackRegistry;

import java.util.UUID;

/**
 * Base for queued GATT operations. Each carries its target device, a timeout, and whether a
 * completion callback is expected.
 */
public abstract class BluetoothOperation {
    // callback to allow callbacks from the operation
    private CallbackRegistry callback;

    private BluetoothDevice device;

    /**
     * Creates an operation that can be put on the queue.
     *
     * @param device the device the operation is for.
     */
    public BluetoothOperation(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Returns the device the operation is for.
     *
     * @return the device the operation is for.
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Any operation needs to return a timeout value
     * @return the timeout in ms
     */
    public int getTimeout() {
        // 10000 ms, or 10 s. None of the subclasses here override it.
        return 10000;
    }

    /**
     * Executes the operation. Calls the sub-class implementation.
     *
     * @param gatt the bluetoothgatt instance to be used to execute the operation
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public abstract void execute(BluetoothGatt gatt);

    /**
     * Determines whether or not this operation needs a callback.
     *
     * @return true if the operation needs a callback on completion, false otherwise
     */
    public abstract boolean needsCallback();

    /**
     * Sets a callback to which the operation can notify about a completion
     *
     * @param callback the callback implementation
     */
    public void setCallback(CallbackRegistry callback) {
        this.callback = callback;
    }


    protected String uuidToString(UUID uuid) {
        // Accepts null so that log lines never throw on a missing UUID.
        return uuid == null ? "NULL" : uuid.toString();
    }
}
