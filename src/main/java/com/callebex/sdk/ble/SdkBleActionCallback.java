/*
 * Tracks one vehicle command sent over BLE and turns incoming event records into result, failure,
 * confirmation and synthesis callbacks for a subclass. Timer 0, started in the constructor, bounds
 * the wait for the first matching event. Timer 1, at 2000 ms, bounds the wait for a COMPLETED
 * confirmation after a successful lock or unlock. The first matching event becomes pendingResult,
 * a later COMPLETED one becomes confirmedResult, and events for other commands are passed on raw.
 * A synthesis, arriving before or after the result, is filled from pendingResult and delivered
 * once both are present.
 */
package com.callebex.sdk.ble;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.vehicle.CommandType;
import com.callebex.sdk.vehicle.EventByte;
import com.callebex.sdk.vehicle.EventRecord;

abstract class SdkBleActionCallback extends TimerRegistry {
	private final Command action;
	private final boolean confirmationRequired;

	private EventRecord pendingResult;
	private EventRecord confirmedResult;

	private VehicleSynthesis synthesis;

	/**
	 * Leaves the command UNKNOWN and starts no timeout timer.
	 */
	public SdkBleActionCallback() {
		super("SdkBleActionCallback");
		this.action = Command.UNKNOWN;
		this.confirmationRequired = false;
	}

	/**
	 * @param timeoutMs delay before the action times out
	 */
	public SdkBleActionCallback(boolean confirmation, CommandType action, int timeoutMs) {
		super("SdkBleActionCallback");

		this.confirmationRequired = confirmation;
		// CommandType values not listed map to UNKNOWN; a null action throws NullPointerException
		// from the switch.
		switch (action) {
			case LOCK_DOORS:
				this.action = Command.LOCK_DOORS;
				break;

			case UNLOCK_DOORS:
				this.action = Command.UNLOCK_DOORS;
				break;

			case DISABLE_ENGINE:
				this.action = Command.DISABLE_ENGINE;
				break;

			case ENABLE_ENGINE:
				this.action = Command.ENABLE_ENGINE;
				break;

			case UNNAMED_ACTION_ONE:
				this.action = Command.UNNAMED_ACTION_ONE;
				break;

			case UNNAMED_ACTION_TWO:
				this.action = Command.UNNAMED_ACTION_TWO;
				break;

			case UNNAMED_ACTION_THREE:
				this.action = Command.UNNAMED_ACTION_THREE;
				break;

			case UNNAMED_ACTION_FOUR:
				this.action = Command.UNNAMED_ACTION_FOUR;
				break;

			case UNNAMED_ACTION_FIVE:
				this.action = Command.UNNAMED_ACTION_FIVE;
				break;

			case UNNAMED_ACTION_SIX:
				this.action = Command.UNNAMED_ACTION_SIX;
				break;

			default:
				this.action = Command.UNKNOWN;
		}

		DebugLog.printLog(Log.DEBUG, "SdkBleActionCallback", "callback listening for action: " + this.action);

		// initializing timeout blocker
		startTimer(0, timeoutMs);
	}

	public void onFailure(ErrorCode errorCode) {
		// All timers are stopped first so that no timeout callback follows the failure.
		stopAllTimers();

		deliverFailure(errorCode, false);
	}

	public void setSynthesis(VehicleSynthesis synthesis) {
		this.synthesis = synthesis;
		// Delivers at once only if the first result has already arrived; otherwise the result
		// handling dispatches it later.
		dispatchSynthesis();
	}

	/* ====================== PROCESS EVENT BYTE ===================== */

	/**
	 * @param result event to process
	 */
	public void onEventReceived(final EventRecord result) {
		if (result != null) {
			// An ENABLE_ENGINE event counts as a match for a DISABLE_ENGINE command; any other
			// mismatch is forwarded raw and changes no state here.
			if (this.action != CsmConverter.toEventAction(result.getEventByte())
					&& !(this.action == Command.DISABLE_ENGINE && CsmConverter.toEventAction(result.getEventByte()) == Command.ENABLE_ENGINE)) {
				deliverEventByte(result.getEventByte());
			} else {
				// an already done operation is reported as OK for the same action
				if (pendingResult == null && result.getEventByte().getResult() == EventByte.ResultCode.OPERATION_DONE) {
					stopTimer(0);
					// The event is rewritten with result OK, so isFinished and the synthesis see a
					// plain success. pendingResult is now set, so this same event then falls
					// through to the confirmation or duplicate checks below.
					pendingResult = new EventRecord(new EventByte(result.getEventByte().getAction(), EventByte.ResultCode.OK), result.getActionId());
					if (synthesis != null) {
						fillSynthesis();
						deliverSynthesis(synthesis, isFinished());
					}

					deliverResult(isFinished());

					if (action == Command.UNLOCK_DOORS || action == Command.LOCK_DOORS) {
						startTimer(1, 2000);
					}
				}

				// first event is the result, a later COMPLETED event is the confirmation
				if (pendingResult == null) {
					// Example: a first UNLOCK event judged successful stops timer 0, delivers the
					// result and starts timer 1. A later COMPLETED event stops timer 1 and
					// confirms, and any further event is logged as a duplicate.
					stopTimer(0);
					pendingResult = result;
					dispatchSynthesis();

					if (!isActionSuccessful(result)) {
						deliverFailure(CsmConverter.toBleErrorCode(CsmConverter.toEventResult(pendingResult.getEventByte())), isFinished());
					} else {
						this.deliverResult(isFinished());

						if (action == Command.UNLOCK_DOORS || action == Command.LOCK_DOORS) {
							startTimer(1, 2000);
						}
					}

				} else if (confirmedResult == null && CsmConverter.toEventResult(result.getEventByte()) == ResultCode.COMPLETED) {
					stopTimer(1);
					confirmedResult = result;
					deliverConfirmation(true, isFinished());
				} else {
					DebugLog.printLog(Log.WARN, "SdkBleActionCallback", "duplicated EventByte: " + result.getEventByte().toString());
				}
			}
		}
	}

	private void dispatchSynthesis() {
		if (synthesis != null && pendingResult != null) {
			fillSynthesis();

			deliverSynthesis(synthesis, isFinished());
		}
	}

	private void fillSynthesis() {
		if (pendingResult != null && synthesis != null) {
			synthesis.setActionId(pendingResult.getActionId());
			// The synthesis object is updated in place; the doors state is computed from its
			// current values together with the event.
			synthesis.setDoorsState(CsmConverter.toLockStatus(CsmConverter.fromVehicleSynthesis(synthesis), pendingResult.getEventByte()));
			synthesis.setOperationCode(CsmConverter.toEventAction(pendingResult.getEventByte()));
			synthesis.setOperationState(CsmConverter.toEventResult(pendingResult.getEventByte()));
		}
	}

	private boolean isActionSuccessful(EventRecord eventRecord) {
		// Success is an OK result, or a REVOKED result for an ENABLE_ENGINE event.
		return CsmConverter.toEventResult(eventRecord.getEventByte()) == ResultCode.OK ||
				CsmConverter.toEventAction(eventRecord.getEventByte()) == Command.ENABLE_ENGINE &&
						CsmConverter.toEventResult(eventRecord.getEventByte()) == ResultCode.REVOKED;
	}

	private boolean isFinished() {
		// The first clause guards the dereferences that follow. '&&' binds tighter than '||', so
		// the last clause reads (OK or GRACE_PERIOD) and (LOCK or UNLOCK) and not yet confirmed.
		// Example: with a synthesis present, a pending LOCK with result OK gives true until
		// confirmedResult is set, then false.
		return pendingResult == null || (confirmationRequired && synthesis == null) ||
				(pendingResult.getEventByte().getResult() == EventByte.ResultCode.OK ||
						pendingResult.getEventByte().getResult() == EventByte.ResultCode.GRACE_PERIOD) &&
						(pendingResult.getEventByte().getAction() == EventByte.ActionCode.LOCK ||
								pendingResult.getEventByte().getAction() == EventByte.ActionCode.UNLOCK
						) && confirmedResult == null;
	}


	@Override
	public void onTimeout(final int timerId) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				switch (timerId) {
					case 0:
						DebugLog.printLog(Log.ERROR, "Action", "Time out for action");
						deliverFailure(ErrorCode.TIME_OUT_ACTION, false);
						break;

					// release blocker in case no confirmation received
					case 1:
						DebugLog.printLog(Log.ERROR, "Action", "Time out for confirmation");
						deliverConfirmation(false, false);
						break;

					default:
						DebugLog.printLog(Log.ERROR, "Action", "onTimeOutReached ID#" + timerId);
				}
			}
		};

		// onTimeout runs on the timer's own thread; posting to the main looper makes every
		// delivery caused by a timeout run on the main thread.
		new Handler(Looper.getMainLooper()).post(task);
	}

	public abstract void deliverEventByte(EventByte eventByte);

	public abstract void deliverSynthesis(VehicleSynthesis synthesis, boolean finished);

	public abstract void deliverFailure(ErrorCode errorCode, boolean finished);

	public abstract void deliverResult(boolean finished);

	public abstract void deliverConfirmation(boolean confirmed, boolean finished);
}
