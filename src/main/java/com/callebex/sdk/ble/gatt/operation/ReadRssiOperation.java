/*
 * Queued GATT operation that asks for the remote signal strength; the value given to onRssiRead is
 * passed on unchanged.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.ble.gatt.ErrorCodeListener;
import com.callebex.sdk.util.log.DebugLog;

public class ReadRssiOperation extends BluetoothOperation {

    private final ErrorCodeListener rssiCallback;

    public ReadRssiOperation(BluetoothDevice device, ErrorCodeListener rssiCallback) {
        super(device);
        this.rssiCallback = rssiCallback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void execute(BluetoothGatt gatt) {
        DebugLog.printLog(Log.DEBUG, "GattReadRemoteRssiOperation", "Reading RSSI");
        gatt.readRemoteRssi();
    }

    @Override
    public boolean needsCallback() {
        return true;
    }

    /**
     * The RSSI reaches the listener as the int argument of onErrorCode; with a null listener the
     * value is dropped.
     */
    public void onRssiRead(int rssi) {
        if(rssiCallback != null){
            rssiCallback.onErrorCode(rssi);
        }
    }
}
