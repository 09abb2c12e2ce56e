/*
 * Contract for a BLE scan for one named device, whose listener hears of the match and of each
 * scan's end.
 */
package com.callebex.sdk.ble;

import android.bluetooth.BluetoothDevice;

public interface BleScanner {
	boolean startScan(String targetName, boolean limited);

	boolean stopScan();

	interface ScanListener {
		void onDeviceFound(BluetoothDevice device, int rssi, int txPower, float firmwareVersion);
		void onLimitedScanEnded();
		void onUnlimitedScanEnded();
	}
}
