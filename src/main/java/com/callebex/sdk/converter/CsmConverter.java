/*
 * Translates vehicle event bytes and status objects into the SDK's command, result, lock-state and
 * error enums, and wraps raw status into VehicleSynthesis records. An EventByte carries its
 * command in either an operation or an action field, and its outcome in either a status or a
 * result field. toEventAction and toEventResult read the first field of each pair that is set and
 * throw IllegalArgumentException when both are null. toEventStatus and toLockStatus build on those
 * two readers, and toBleErrorCode maps a ResultCode onward to an ErrorCode; unmapped values become
 * UNKNOWN.
 */
package com.callebex.sdk.converter;

import android.util.Log;

import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.status.LockState;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.CommandResult;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.util.log.DebugLog;
import com.callebex.sdk.vehicle.ConsumptionReading;
import com.callebex.sdk.vehicle.EventByte;
import com.callebex.sdk.vehicle.VehicleStatus;

/**
 * Csm converter
 *
 */
public class CsmConverter {

    /**
     * Compute lock status.
     * @param status the status.
     * @param event the event to analyse.
     * @return lock status if determined, <code>LockState.UNKNOWN</code> otherwise.
     */
    public static LockState toLockStatus(VehicleStatus status, EventByte event) {
        // When there is no event, the lock state is read from the status's lock flag.
        if (event == null && status != null) {
            return status.isLocked() ? LockState.LOCKED : LockState.ALL_UNLOCKED;
        }

        if (event == null) {
            return LockState.UNKNOWN;
        }

        // Both readers throw IllegalArgumentException for an event that has neither field of a
        // pair set, and this method does not catch it.
        Command action = toEventAction(event);
        ResultCode result = toEventResult(event);

        // Only an OK lock or unlock decides the state from the event. Any other command, or any
        // non-OK result (including COMPLETED), falls back to the lock flag.
        if (result == ResultCode.OK) {
            // action is never null here, because toEventAction always assigns a value or throws.
            // For example, OK with ENGINE_START matches neither case and falls to the status flag
            // below.
            switch (action) {
                case LOCK_DOORS:
                    return LockState.LOCKED;
                case UNLOCK_DOORS:
                    return LockState.ALL_UNLOCKED;
            }
        }

        if (status == null) {
            return LockState.UNKNOWN;
        }

        return status.isLocked() ? LockState.LOCKED : LockState.ALL_UNLOCKED;
    }

    /**
     * Keeps only the raw status bytes, and returns null for a null model, unlike the two-argument
     * form.
     */
    public static VehicleSynthesis toVehicleSynthesis(VehicleStatus model) {
        if (model == null) {
            return null;
        }

        VehicleSynthesis vehicleSynthesis = new VehicleSynthesis();
        vehicleSynthesis.setRawSynthesis(model.getRaw());

        return vehicleSynthesis;
    }

    /**
     * A null model yields an empty VehicleSynthesis rather than null. value must be non-null
     * whenever model is, because its timestamp and both consumption figures are read without a
     * check.
     */
    public static VehicleSynthesis toVehicleSynthesis(VehicleStatus model, ConsumptionReading value) {
        if (model == null) {
            return new VehicleSynthesis();
        }

        VehicleSynthesis vehicleSynthesis = new VehicleSynthesis();
        vehicleSynthesis.setRawSynthesis(model.getRaw());
        // The reading's timestamp, instant consumption and average consumption are stored in the
        // GPS capture-date, longitude and latitude fields respectively, and readers of those
        // fields receive these values.
        vehicleSynthesis.setGpsCaptureDate(value.getTimestamp().toDate());
        vehicleSynthesis.setGpsLongitude(value.getInstantConsumption().floatValue());
        vehicleSynthesis.setGpsLatitude(value.getAverageConsumption().floatValue());

        return vehicleSynthesis;
    }

    public static VehicleStatus fromVehicleSynthesis(VehicleSynthesis vehicleSynthesis) {
        // Returns whatever status the synthesis's getParser produces, or null for a null
        // synthesis.
        return vehicleSynthesis == null ? null : vehicleSynthesis.getParser();
    }

    /**
     * Returns null for a null event, but an event that lacks both command fields or both outcome
     * fields throws from the readers.
     */
    public static CommandResult toEventStatus(EventByte eventByte) {
        if (eventByte == null) {
            return null;
        }

        CommandResult commandResult = new CommandResult();
        commandResult.setCommand(toEventAction(eventByte));
        commandResult.setResult(toEventResult(eventByte));

        return commandResult;
    }

    public static ResultCode toEventResult(EventByte output) {
        ResultCode result;

        // A set status wins even when result is also set; result is consulted only when status is
        // null.
        if (output.getStatus() != null) {
            switch (output.getStatus()) {

                case OK:
                    result = ResultCode.OK;
                    break;
                case INVALID_KEY:
                    result = ResultCode.INVALID;
                    break;
                case NOT_AVAILABLE:
                    result = ResultCode.UNAVAILABLE;
                    break;
                case REVOKED_KEY:
                    result = ResultCode.REVOKED;
                    break;

                // OPERATION_DONE maps to COMPLETED, which toLockStatus treats as not OK, so such
                // an event does not decide the lock state.
                case OPERATION_DONE:
                    result = ResultCode.COMPLETED;
                    break;

                case DEVICE_OUT_OFF_RANGE:
                    result = ResultCode.OUT_OF_RANGE;
                    break;
                default:
                    DebugLog.printLog(Log.DEBUG, "CsmConverter", "EventByte not handled : " + output.toString());
                    result = ResultCode.UNKNOWN;
                    break;
            }
        }else if (output.getResult() != null) {
            switch (output.getResult()) {

                case OK:
                    result = ResultCode.OK;
                    break;

                // NO_STATUS maps to UNKNOWN directly, without the debug log that the default
                // branch writes.
                case NO_STATUS:
                    result = ResultCode.UNKNOWN;
                    break;
                // A missing key and an invalid key both collapse to INVALID, so callers cannot
                // tell them apart from the ResultCode.
                case NO_KEY:
                    result = ResultCode.INVALID;
                    break;
                case INVALID_KEY:
                    result = ResultCode.INVALID;
                    break;
                case NOT_AVAILABLE:
                    result = ResultCode.UNAVAILABLE;
                    break;
                case REVOKED:
                    result = ResultCode.REVOKED;
                    break;

                case OPERATION_DONE:
                    result = ResultCode.COMPLETED;
                    break;
                case OUT_OF_RANGE:
                    result = ResultCode.OUT_OF_RANGE;
                    break;
                case TOO_EARLY:
                    result = ResultCode.TOO_EARLY;
                    break;
                case TOO_LATE:
                    result = ResultCode.TOO_LATE;
                    break;
                // A bad counter is reported as INVALIDATED_TOKEN, which toBleErrorCode turns into
                // KEY_INVALIDATED.
                case BAD_COUNTER:
                    result = ResultCode.INVALIDATED_TOKEN;
                    break;
                case INCORRECT_MILEAGE:
                    result = ResultCode.INCORRECT_MILEAGE;
                    break;
                case NO_TIME_SET:
                    result = ResultCode.NO_TIME_SET;
                    break;
                case BAD_VIN:
                    result = ResultCode.BAD_VIN;
                    break;
                case GRACE_PERIOD:
                    result = ResultCode.GRACE_PERIOD;
                    break;
                case INTERNAL_ERROR:
                    result = ResultCode.INTERNAL_ERROR;
                    break;
                case TOKENS_NOT_MATCHING:
                    result = ResultCode.TOKENS_NOT_MATCHING;
                    break;
                default:
                    DebugLog.printLog(Log.DEBUG, "CsmConverter", "EventByte not handled : " + output.toString());
                    result = ResultCode.UNKNOWN;
                    break;
            }
        } else {
            throw new IllegalArgumentException("EventByte not correctly formatted");
        }

        return result;
    }

    public static Command toEventAction(EventByte output) {
        Command action;

        // operation takes precedence over action when both are set.
        if (output.getOperation() != null) {
            // The operation branch has no cases for the six unnamed actions, so only the action
            // field can produce them. Unmatched values in either branch become UNKNOWN without
            // logging.
            switch (output.getOperation()) {
                case LOCK:
                    action = Command.LOCK_DOORS;
                    break;
                case UNLOCK:
                    action = Command.UNLOCK_DOORS;
                    break;
                case ENGINE_READY:
                    action = Command.ENABLE_ENGINE;
                    break;
                case ENGINE_STARTED:
                    action = Command.ENGINE_START;
                    break;
                case ENGINE_STOPED:
                    action = Command.ENGINE_STOP;
                    break;
                default:
                    action = Command.UNKNOWN;
                    break;
            }
        } else if (output.getAction() != null) {
            switch (output.getAction()) {
                case LOCK:
                    action = Command.LOCK_DOORS;
                    break;
                case UNLOCK:
                    action = Command.UNLOCK_DOORS;
                    break;
                case ENGINE_READY:
                    action = Command.ENABLE_ENGINE;
                    break;
                case ENGINE_STARTED:
                    action = Command.ENGINE_START;
                    break;
                case UNNAMED_ACTION_ONE:
                    action = Command.UNNAMED_ACTION_ONE;
                    break;
                case UNNAMED_ACTION_TWO:
                    action = Command.UNNAMED_ACTION_TWO;
                    break;
                case UNNAMED_ACTION_THREE:
                    action = Command.UNNAMED_ACTION_THREE;
                    break;
                case UNNAMED_ACTION_FOUR:
                    action = Command.UNNAMED_ACTION_FOUR;
                    break;
                case UNNAMED_ACTION_FIVE:
                    action = Command.UNNAMED_ACTION_FIVE;
                    break;
                case UNNAMED_ACTION_SIX:
                    action = Command.UNNAMED_ACTION_SIX;
                    break;
                case ENGINE_STOPED:
                    action = Command.ENGINE_STOP;
                    break;
                default:
                    action = Command.UNKNOWN;
                    break;
            }
        } else {
            throw new IllegalArgumentException("EventByte not correctly formatted");
        }

        return action;
    }

    public static ErrorCode toBleErrorCode(ResultCode resultCode) {
        ErrorCode error;

        // A null resultCode throws NullPointerException from the enum switch.
        switch (resultCode) {

            // OK and COMPLETED are not failures, yet both map to UNKNOWN, as does UNKNOWN itself,
            // so an UNKNOWN error code alone does not mean something failed.
            case OK:
                error = ErrorCode.UNKNOWN;
                break;
            case INVALID:
                error = ErrorCode.KEY_INVALID;
                break;
            case COMPLETED:
                error = ErrorCode.UNKNOWN;
                break;
            // NOT_COMPLETED is never produced by toEventResult but is still mapped, to
            // TIME_OUT_ACTION.
            case NOT_COMPLETED:
                error = ErrorCode.TIME_OUT_ACTION;
                break;
            case UNAVAILABLE:
                error = ErrorCode.UNAVAILABLE_FEATURE;
                break;
            case REVOKED:
                error = ErrorCode.KEY_DEPRECATED;
                break;
            case INVALIDATED_TOKEN:
                error = ErrorCode.KEY_INVALIDATED;
                break;
            case OUT_OF_RANGE:
                error = ErrorCode.OUT_OF_RANGE;
                break;
            case GRACE_PERIOD:
                error = ErrorCode.GRACE_PERIOD;
                break;
            case TOO_EARLY:
                error = ErrorCode.KEY_TOO_EARLY;
                break;
            case TOO_LATE:
                error = ErrorCode.KEY_TOO_LATE;
                break;
            case INCORRECT_MILEAGE:
                error = ErrorCode.KEY_INCORRECT_MILEAGE;
                break;
            case NO_TIME_SET:
                error = ErrorCode.NO_TIME_SET;
                break;
            case BAD_VIN:
                error = ErrorCode.BAD_VIN;
                break;
            case INTERNAL_ERROR:
                error = ErrorCode.INTERNAL_ERROR;
                break;
            case TOKENS_NOT_MATCHING:
                error = ErrorCode.TOKENS_NOT_MATCHING;
                break;
            case UNKNOWN:
                error = ErrorCode.UNKNOWN;
                break;
            // Catches any ResultCode not listed above, logs it and falls back to UNKNOWN.
            default:
                DebugLog.printLog(Log.DEBUG, "CsmConverter", "getBleError not handled : " + resultCode.toString());
                error = ErrorCode.UNKNOWN;
                break;
        }

        return error;
    }

}
