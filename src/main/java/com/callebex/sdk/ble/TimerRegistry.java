/*
 * Keeps one-shot timeouts keyed by an integer ID, each on its own java.util.Timer, and calls the
 * subclass's onTimeout with that ID when one expires. Start, stop and stop-all share the object's
 * lock; a fired timer removes its own entry after onTimeout returns.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.util.log.DebugLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

abstract class TimerRegistry {
	private String timerName = "SdkBleTimer";
	private HashMap<Integer, Timer> timers = new HashMap<>();

	public TimerRegistry(final String timerName) {
		this.timerName = timerName;
	}

	protected synchronized void startTimer(final int timerId, final int delayMs) {
		// A second start for an ID that is still registered is ignored. This includes a start made
		// from inside onTimeout for that same ID, since the entry is removed only afterwards.
		if (timers.containsKey(timerId)) {
			DebugLog.printLog(Log.WARN, timerName, "Timer already started with this ID");
		} else {
			DebugLog.printLog(Log.VERBOSE, timerName, "Start timer with ID#" + timerId);

			final Timer timer = new Timer();
			timers.put(timerId, timer);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					DebugLog.printLog(Log.WARN, timerName, "Timeout reached for ID#" + timerId);
					// onTimeout runs on the timer thread without the registry lock. The identity
					// check leaves a newer timer registered under the same ID in place, and cancel
					// ends the thread.
					onTimeout(timerId);
					synchronized (TimerRegistry.this) {
						if (timers.get(timerId) == timer) {
							timers.remove(timerId);
						}
					}
					timer.cancel();
				}
			}, delayMs);
		}
	}

	public abstract void onTimeout(int timerId);

	protected synchronized void stopTimer(final int timerId) {
		if (!timers.containsKey(timerId)) {
			DebugLog.printLog(Log.WARN, timerName, "Cannot stop timer because ID#" + timerId + " has not been " +
					"registered");
		} else if (timers.get(timerId)!= null) {
			DebugLog.printLog(Log.VERBOSE, timerName, "Stop timer with ID#" + timerId);
			timers.get(timerId).cancel();
			timers.remove(timerId);
		} else {
			DebugLog.printLog(Log.WARN, timerName, "Cannot stop timer because ID#" + timerId + " is null");
		}
	}

	protected synchronized void stopAllTimers() {
		DebugLog.printLog(Log.VERBOSE, timerName, "Stop all timers");
		for (Timer timer : timers.values()) {
			if (timer != null) {
				timer.cancel();
			}
		}

		timers.clear();
	}
}
