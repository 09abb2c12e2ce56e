/*
 * Scans for one device by its advertised name through the BluetoothLeScanner API. startScan
 * records the target under lock and picks low-latency settings for a limited scan and low-power
 * settings otherwise. A limited scan also arms a 6-second timer, and the scanner is started with a
 * lazily built callback. That callback matches results on the scan record's device name; the first
 * match stops the scan and reaches the listener. Scan failures, timeouts and matches all end
 * through finishScan, updateLeScan and onScanCycleEnded.
 */
package com.callebex.sdk.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.ble.advertisement.AdvertisementPacket;
import com.callebex.sdk.util.log.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopScanner implements BleScanner{
	/**
	 * Guards the scan state fields, which the caller, the Timer thread and the scan callbacks all
	 * touch.
	 */
	private final Object lock = new Object();
	private boolean scanning = false;
	private boolean limitedScan = false;
	private boolean deviceFound = false;

	private Timer timeoutTimer;

	private String targetName;

	private ScanCallback scanCallback;

	private ScanSettings scanSettings;
	/**
	 * Nothing is ever added, so the scanner runs without filters and all matching happens in
	 * processScanResult.
	 */
	private List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();

	private final ScanListener listener;
	private final BluetoothAdapter adapter;

	private BluetoothLeScanner leScanner;

	public LollipopScanner(final Context context, final ScanListener scanListener){
		this.listener = scanListener;

		final BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		this.adapter = btManager.getAdapter();
		this.leScanner = adapter.getBluetoothLeScanner();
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

				DebugLog.printLog(Log.VERBOSE, "ScanLollipopImpl", "scan for device " + targetName + " with " + (limited ? "limited time" : "unlimited time"));

				this.scanning = true;
				this.limitedScan = limited;
				this.targetName = targetName;
				this.deviceFound = false;

				// The settings are rebuilt for each scan so that the mode follows this call's
				// limited flag.
				scanSettings = new ScanSettings.Builder()
						.setScanMode(limited ? ScanSettings.SCAN_MODE_LOW_LATENCY : ScanSettings.SCAN_MODE_LOW_POWER)
						.build();

				if (limited)
					startTimeoutTimer();

				updateLeScan(true);
				// False when no BluetoothLeScanner was available; a start that fails later arrives
				// through onScanFailed instead.
				scanStarted = scanning;

			} else {
				DebugLog.printLog(Log.WARN, "ScanLollipopImpl", "Already scanning for device " + this.targetName);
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
				// A limited scan refuses this unforced stop and ends only by timeout, match or
				// scan failure.
				stopped = this.finishScan(false);
			} else {
				DebugLog.printLog(Log.WARN, "ScanLollipopImpl", "Can't stop scanning as scan already stopped");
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
			DebugLog.printLog(Log.WARN, "ScanLollipopImpl", "Can't stop scanning as scan is started with limited time");
		} else {
			DebugLog.printLog(Log.VERBOSE, "ScanLollipopImpl", "Stop scanning");
			cancelTimeoutTimer();
			this.scanning = false;
			this.updateLeScan(false);
			stopped = true;
		}

		return stopped;
	}

	private void updateLeScan(final boolean startScan) {
		DebugLog.printLog(Log.INFO, "ScanLollipopImpl", (startScan ? "Start" : "Stop") + " scan");
		if (startScan) {
			// The scanner is fetched again on each start and stop because the adapter can return
			// null, for example while Bluetooth is off.
			leScanner = adapter.getBluetoothLeScanner();
			if (leScanner != null) {
				scanning = true;
				leScanner.startScan(scanFilters, scanSettings, getScanCallback());
			} else {
				cancelTimeoutTimer();
				scanning = false;
			}
		} else {
			leScanner = adapter.getBluetoothLeScanner();

			// Stopping needs the same callback instance that started the scan. The stop call is
			// skipped when the adapter is off or has no scanner, but the local state is cleared
			// either way.
			if (leScanner != null && adapter.isEnabled()) {
				leScanner.stopScan(getScanCallback());
			}

			scanning = false;
			// Dropping the cached callback makes the next scan build a new one.
			scanCallback = null;
			onScanCycleEnded();
		}
	}

	private ScanCallback getScanCallback() {
		if (scanCallback == null) {
			scanCallback = new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					processScanResult(result);
				}

				@Override
				public void onBatchScanResults(List<ScanResult> results) {
					for (ScanResult result : results)
						processScanResult(result);
				}

				@Override
				public void onScanFailed(int errorCode) {
					// A failure is logged and ends the current scan, which notifies the listener.
					Log.w("ScanLollipopImpl", "LE Scan Failed: " + errorCode);
					synchronized (lock) {
						if (scanning)
							finishScan(true);
					}
				}

				private void processScanResult(ScanResult result) {
					// The name check runs before the lock is taken. The scanning re-check inside
					// the lock keeps a late or batched duplicate match from reporting the device
					// twice.
					if (result != null && result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null && targetName != null && targetName.equalsIgnoreCase(result.getScanRecord().getDeviceName())) {
						synchronized (lock) {
							if (!scanning)
								return;
							Log.d("ScanLollipopImpl", "processResult: " + result.getScanRecord().getDeviceName());
							deviceFound = true;
							finishScan(true);
						}

						// The advertisement fields are parsed, and the listener called, after the
						// lock is released.
						int txPower = AdvertisementPacket.getFlagByte(result.getScanRecord().getBytes());
						float firmwareVersion = AdvertisementPacket.getFirmwareVersion(result.getScanRecord().getBytes());

						listener.onDeviceFound(result.getDevice(), result.getRssi(), txPower, firmwareVersion);
					}
				}
			};
		}

		return scanCallback;
	}

	/* ====================== DELAY UNTIL STOP SCAN ===================== */

	private void startTimeoutTimer() {
		final Timer timer = new Timer();
		timeoutTimer = timer;
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (lock) {
					// The identity check makes a task whose timer was cancelled or replaced do
					// nothing; timeoutTimer is cleared on every stop.
					if (limitedScan && timeoutTimer == timer) {
						DebugLog.printLog(Log.DEBUG, "ScanLollipopImpl", "Timer stop for scanning");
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

	private void onScanCycleEnded() {
		// Example: a timeout without a match gives onLimitedScanEnded and clears limitedScan; a
		// stop after a match, or of an unlimited scan, gives onUnlimitedScanEnded. This runs with
		// lock held.
		if (this.limitedScan && !this.scanning && !this.deviceFound) {
			DebugLog.printLog(Log.DEBUG, "ScanLollipopImpl", "Limited scan cycle ended!");
			this.limitedScan = false;
			this.listener.onLimitedScanEnded();
		} else if (!this.scanning) {
			DebugLog.printLog(Log.DEBUG, "ScanLollipopImpl", "Unlimited scan cycle ended!");
			this.deviceFound = false;
			this.listener.onUnlimitedScanEnded();
		} else {
			DebugLog.printLog(Log.DEBUG, "ScanLollipopImpl", "Cycle ended but process still on!");
		}
	}
}
