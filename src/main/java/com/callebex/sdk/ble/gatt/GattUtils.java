/*
 * Static helpers for Android GATT work. statusToString turns a connection status code into a
 * readable label. refreshDeviceCache asks the Bluetooth stack, through reflection, to reload a
 * device's cached services. The class is abstract and has only static members, so callers use it
 * without creating instances.
 */
package com.callebex.sdk.ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class GattUtils {


    static String statusToString(int status) {
        switch (status) {
            // 0x80 + 0x01 is 0x81, or 129. Codes not listed fall to the default branch, so 5 gives
            // "Status: 5".
            case 0x80 + 0x01:
                return "GATT_INTERNAL_ERROR";
            case 0x3E:
                return "GATT_CONN_FAIL_ESTABLISH";
            case 0x08:
                return "GATT_CONN_TIMEOUT";
            case 0x16:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 0x13:
                return "GATT_CONN_TERMINATE_PEER_USER";
            case 0x85:
                return "GATT_ERROR";
            default:
                return "Status: " +status ;
        }
    }

    /**
     * Forces the Android GATT service cache of the device to be reloaded.
     */
    static boolean refreshDeviceCache(android.bluetooth.BluetoothGatt gatt) {
        boolean success = false;
        try {
            //Not a public method, so using Java reflection
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                // Unboxes the reflective result. A non-Boolean return would throw and also be
                // caught below.
                success = (boolean) refresh.invoke(gatt);
                Log.d("Gatt", String.format("refreshDeviceCache : %b", success));
                return success;
            }
        } catch (final Exception ex) {
            Log.e("Gatt", "An exception occurred while refreshing device: " + ex.toString());
        }
        Log.d("Gatt", String.format("refreshDeviceCache : %b", success));
        return success;
    }


}
