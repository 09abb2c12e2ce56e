/*
 * Assembles a vehicle synthesis for one key over BLE from a first status part, a GPS position and,
 * when flagged, a second status part. Each raw part's last byte is a flag, and the rest is
 * hex-encoded into a VehicleStatus; the first status part must come first. Timers 0, 1 and 2 bound
 * the waits for the first part, the GPS position and the second part, and any timeout ends in
 * onError on the main thread. Once the pieces are complete, buildSynthesis tags the result with
 * the key and its vehicle and hands it to onSynthesis.
 */
package com.callebex.sdk.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.converter.HexUtils;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.vehicle.ConsumptionReading;
import com.callebex.sdk.vehicle.VehicleStatus;

import java.util.Arrays;

abstract class SynthesisCallback extends TimerRegistry {
	private final Key key;
	private final int timeoutMs;

	private boolean lastPartReceived = false;

	private VehicleStatus firstPart;
	private ConsumptionReading gpsPosition;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Without a key, startReading refuses to start and every decode reports an error.
	 */
	public SynthesisCallback() {
		super("Synthesis");
		key = null;
		timeoutMs = 0;
	}

	/**
	 * @param key       key to store synthesis for
	 * @param timeoutMs Time out for NEW synthesis rawpart to process
	 */
	public SynthesisCallback(final Key key, final int timeoutMs) {
		super("Synthesis");
		this.key = key;
		this.timeoutMs = timeoutMs;
	}

	public void startReading() {
		if (this.key == null) {
			DebugLog.printLog(Log.ERROR, "Synthesis", "Start timer aborted! No initialized key value");
		} else {
			startTimer(0, timeoutMs);
		}
	}

	/**
	 * @param rawPart raw part of synthesis; its last byte flags whether another part follows
	 */
	public void decodeSynthesis(final byte[] rawPart) {
		DebugLog.printLog(Log.VERBOSE, "Synthesis", "decode Synthesis: " + HexUtils.toHex(rawPart));

		// reset timer to process new rawpart
		stopTimer(firstPart == null ? 0 : 2);

		// empty part or no key
		if (rawPart == null || rawPart.length == 0 || key == null) {
			onError(ErrorCode.UNKNOWN);
		} else {
			if (firstPart == null) {
				// Example: a 5-byte part becomes a status built from its first 4 bytes as 8 hex
				// characters, and its fifth byte is the flag.
				firstPart = new VehicleStatus(HexUtils.toHex(Arrays.copyOfRange(rawPart, 0, rawPart.length - 1)));
				if (!firstPart.isValid()) {
					onError(ErrorCode.UNKNOWN);
				} else {
					// Flag 0x01 makes decodeGpsPosition wait for a second part under timer 2; any
					// other value lets it build right after the GPS position. Timer 1 now waits
					// for that position.
					lastPartReceived = rawPart[rawPart.length - 1] == 0x01;

					startTimer(1, timeoutMs);
				}
			} else {
				// The second part's payload is appended to the first part's hex and the flag is
				// cleared. If GPS has not arrived yet, decodeGpsPosition builds the synthesis when
				// it does.
				firstPart.setRaw(firstPart.getRaw() + HexUtils.toHex(Arrays.copyOfRange(rawPart, 0, rawPart.length - 1)));
				lastPartReceived = false;

				if (!firstPart.isValid()) {
					onError(ErrorCode.UNKNOWN);
				} else if (gpsPosition != null) {
					final VehicleSynthesis synthesis = buildSynthesis(firstPart, gpsPosition);
					onSynthesis(synthesis);
				}
			}
		}
	}

	/**
	 * @param rawPosition raw GPS position
	 */
	public void decodeGpsPosition(final byte[] rawPosition) {
		DebugLog.printLog(Log.VERBOSE, "Synthesis", "decode GPS position: " + HexUtils.toHex(rawPosition));

		// reset timer to formally decode GPS position
		stopTimer(1);

		// empty position or no key
		if (rawPosition == null || rawPosition.length == 0 || key == null) {
			onError(ErrorCode.UNKNOWN);
		} else {
			// With the flag clear the synthesis is built at once; with it set, timer 2 waits for
			// the second part, which then builds it.
			gpsPosition = new ConsumptionReading(rawPosition);
			if (!lastPartReceived) {
				final VehicleSynthesis synthesis = buildSynthesis(firstPart, gpsPosition);
				onSynthesis(synthesis);
			} else {
				startTimer(2, timeoutMs);
			}
		}
	}

	private VehicleSynthesis buildSynthesis(final VehicleStatus status,
	                                        final ConsumptionReading position) {
		VehicleSynthesis synthesis = null;
		if (key == null) {
			DebugLog.printLog(Log.ERROR, "Synthesis", "build final synthesis aborted!");
		} else {
			synthesis = CsmConverter.toVehicleSynthesis(status, position);
			synthesis.setBleCaptured(true);
			synthesis.setKey(key);
			synthesis.setSyncState(SyncState.NEW);
			synthesis.setVehicle(key.getVehicle());
		}

		return synthesis;
	}

	/**
	 * True from a first part flagged 0x01 until the second part arrives.
	 */
	public boolean isLastPart() {
		return this.lastPartReceived;
	}

	@Override
	public void onTimeout(final int timerId) {
		// Called on the timer thread; each stage logs its own message but reports the same
		// TIME_OUT_VEHICLE_DATA error, posted to the main thread.
		switch (timerId) {
			case 0:
				DebugLog.printLog(Log.ERROR, "Synthesis", "Time out when reading first synthesis part");
				break;
			case 1:
				DebugLog.printLog(Log.ERROR, "Synthesis", "Time out when reading gps position");
				break;
			case 2:
				DebugLog.printLog(Log.ERROR, "Synthesis", "Time out when reading second synthesis part");
				break;
			default:
				DebugLog.printLog(Log.ERROR, "Synthesis", "onTimeOutReached ID#" + timerId);
		}

		// post error to finish logic
		handler.post(new Runnable() {
			@Override
			public void run() {
				onError(ErrorCode.TIME_OUT_VEHICLE_DATA);
			}
		});
	}

	public abstract void onSynthesis(VehicleSynthesis synthesis);

	public abstract void onError(ErrorCode error);
}
