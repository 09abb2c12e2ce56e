/*
 * Declares a callback that receives a single integer error code.
 */
package com.callebex.sdk.ble.gatt;

public interface ErrorCodeListener {
    public void onErrorCode(int code);
}
