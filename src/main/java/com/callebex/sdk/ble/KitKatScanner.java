/*
 * Scans for one device by its advertised name, using the legacy BluetoothAdapter LE scan with this
 * object as the scan callback. startScan sets the shared state under lock and starts the radio; a
 * limited scan also arms a 6-second timer that forces a stop. onLeScan parses each advertisement,
 * and the first one whose complete local name matches the target, ignoring case, ends the scan and
 * is reported to the listener. Every stop goes through finishScan and updateLeScan to
 * onScanCycleEnded, which picks the listener's end-of-scan callback.
 */
package com.callebex.sdk.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.ble.advertisement.AdvertisementPacket;
import com.callebex.sdk.util.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class KitKatScanner implements BluetoothAdapter.LeScanCallback, BleScanner {
	/**
	 * Guards scanning, limitedScan, deviceFound, targetName and timeoutTimer, which the caller,
	 * the Timer thread and the scan callback all touch.
	 */
	private final Object lock = new Object();
	private boolean scanning = false;
	private boolean limitedScan = false;
	private boolean deviceFound = false;

	private Timer timeoutTimer;

	private String targetName;

	private final BleScanner.ScanListener listener;
	private final BluetoothAdapter adapter;

	public KitKatScanner(Context context, ScanListener scanListener) {
		this.listener = scanListener;

		BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		this.adapter = btManager.getAdapter();
	}

	/**
	 * Call this to initiate a scan for specific device name
	 *
	 * @param targetName Name of the device advertised
	 * @param limited    Will stop the scan operation in 6 seconds
	 */
	@Override
	public boolean startScan(final String targetName, final boolean limited) {
		boolean scanStarted = true;

		synchronized (lock) {
			if (!scanning) {

				DebugLog.printLog(Log.VERBOSE, "ScanKitKatImpl", "scan for device " + targetName + " with " + (limited ? "limited time" : "unlimited time"));

				this.scanning = true;
				this.limitedScan = limited;
				this.targetName = targetName;
				this.deviceFound = false;

				// The timer is armed before the radio starts; if startLeScan fails, updateLeScan
				// cancels it again and clears scanning, so this method returns false.
				if (limited)
					startTimeoutTimer();

				updateLeScan(true);
				scanStarted = this.scanning;

			} else {
				DebugLog.printLog(Log.WARN, "ScanKitKatImpl", "Already scanning for device " + this.targetName);
				scanStarted = false;
			}
		}
		return scanStarted;
	}

	/**
	 * Call this to stop BLE scanning (has no effect for limited scan)
	 */
	@Override
	public boolean stopScan() {
		boolean stopped = false;

		synchronized (lock) {
			if (this.scanning) {
				// A limited scan refuses this unforced stop, so it can only end on timeout or on a
				// match.
				stopped = this.finishScan(false);
			} else {
				DebugLog.printLog(Log.WARN, "ScanKitKatImpl", "Can't stop scanning as scan already stopped");
			}
		}

		return stopped;
	}

	/**
	 * Internal method for stopping scan process
	 *
	 * @return false only if not allowed to stop scan now
	 */
	private boolean finishScan(final boolean force) {
		boolean stopped = false;

		if (this.limitedScan && !force) {
			DebugLog.printLog(Log.WARN, "ScanKitKatImpl", "Can't stop scanning as scan is started with limited time");
		} else {
			DebugLog.printLog(Log.VERBOSE, "ScanKitKatImpl", "Stop scanning");
			// Clearing scanning before updateLeScan lets onScanCycleEnded see the scan as over;
			// the listener's end callback reached from there runs with lock held, since every
			// caller of finishScan holds it.
			cancelTimeoutTimer();
			this.scanning = false;
			this.updateLeScan(false);
			stopped = true;
		}

		return stopped;
	}

	private void updateLeScan(final boolean startScan) {
		DebugLog.printLog(Log.INFO, "ScanKitKatImpl", (startScan ? "Start" : "Stop") + " scan");
		if (startScan) {
			this.scanning = true;
			if (!this.adapter.startLeScan(this)) {
				cancelTimeoutTimer();
				this.scanning = false;
			}
		} else {
			this.scanning = false;
			this.adapter.stopLeScan(this);
			onScanCycleEnded();
		}
	}

	/* ====================== DELAY UNTIL STOP SCAN ===================== */

	private void startTimeoutTimer() {
		final Timer timer = new Timer();
		timeoutTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (lock) {
					// The identity check makes a task whose timer was since cancelled or replaced
					// by a newer scan do nothing.
					if (timeoutTimer == timer && limitedScan && scanning) {
						DebugLog.printLog(Log.DEBUG, "ScanKitKatImpl", "Timer stop for scanning");
						finishScan(true);
					}
				}
			}
		}, 6000L);
	}

	private void cancelTimeoutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/* ====================== SCAN CALLBACK + PROCESS ===================== */
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		DebugLog.printLog(Log.DEBUG, "ScanKitKatImpl", "Scan result: " + (device != null ? (device.getAddress() != null ? device.getAddress() : "Unknown address") : "Unknown address"));
		if (device != null) {
			// The scan record fields are read outside the lock; a null name or a null target never
			// matches below.
			int txPower = AdvertisementPacket.getFlagByte(scanRecord);
			float firmwareVersion = AdvertisementPacket.getFirmwareVersion(scanRecord);

			String deviceName = AdvertisementPacket.getCompleteLocalName(scanRecord);

			DebugLog.printLog(Log.DEBUG, "ScanKitKatImpl", "Device name: " + deviceName + ", txPower:" + txPower + ", version: " + firmwareVersion);
			boolean found = false;
			synchronized (lock) {
				if (this.scanning && deviceName != null && deviceName.equalsIgnoreCase(this.targetName)) {
					// deviceFound is set before the stop so that onScanCycleEnded skips
					// onLimitedScanEnded; onDeviceFound is called only after the lock is released.
					this.deviceFound = true;
					this.finishScan(true);
					found = true;
				}
			}
			if (found) {
				this.listener.onDeviceFound(device, rssi, txPower, firmwareVersion);
			}
		}
	}

	private void onScanCycleEnded() {
		// Example: a limited scan that times out without a match gives onLimitedScanEnded and
		// clears limitedScan; a scan stopped after a match, limited or not, gives
		// onUnlimitedScanEnded and resets deviceFound.
		if (this.limitedScan && !this.scanning && !this.deviceFound) {
			DebugLog.printLog(Log.DEBUG, "ScanKitKatImpl", "Limited scan cycle ended!");
			this.limitedScan = false;
			this.listener.onLimitedScanEnded();
		} else if (!this.scanning) {
			DebugLog.printLog(Log.DEBUG, "ScanKitKatImpl", "Unlimited scan cycle ended!");
			this.deviceFound = false;
			this.listener.onUnlimitedScanEnded();
		} else {
			DebugLog.printLog(Log.DEBUG, "ScanKitKatImpl", "Cycle ended but process still on!");
		}
	}
}
