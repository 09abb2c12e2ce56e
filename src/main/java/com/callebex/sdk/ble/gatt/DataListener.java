/*
 * Declares a callback that receives a raw byte array of data.
 */
package com.callebex.sdk.ble.gatt;

public interface DataListener {
    public void onData(byte[] value);
}
