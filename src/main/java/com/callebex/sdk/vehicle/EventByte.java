/*
 * Decodes an event reported by the vehicle into an action and a result. A frame of fewer than
 * three bytes packs an operation into the high nibble of its first byte and a status into the low
 * nibble; toAction and toResult then translate these to the action and result enums. A longer
 * frame carries the action and result codes directly in bytes 1 and 2. Callers can read action and
 * result for either form, but operation and status are set only by the short form.
 */
package com.callebex.sdk.vehicle;

/*
 operation      status_value
 0000           0000
 operation
    * value 0-15
    * type: 4 bits
    * 0 not_operation
    * 1 lock
    * 2 unlock
    * 3 end
    * 4 engine_ready
    * 5 engine_stopped
    * 6 charging_trap_unlocked
    * 7 clim_activated
    * 8 engine_started
    * 9 charging
    * 10 transportation
    * 11 open_barrier
    * 12 keyless_authent
    * 13 reprog_mode
    * 14...15 not_assigned


status_value
    * value 0-15
    * type: 4 bits
    * 0 no_status
    * 1 no_key
    * 2 invalid_key
    * 3 revoked_key
    * 4 o_k
    * 5 charger_not_connected
    * 6 temporary_key_expiration
    * 7 temporary_key_o_k
    * 8 device_out_off_range
    * 9 not_available
    * 10 operation_done
    * 11 acc_on
    * 12..15 not_assigned
 */
public class EventByte {
    /**
     * Null unless the event came in short form; the same holds for status.
     */
    private OperationCode operation;
    private StatusCode status;

    private ActionCode action;
    private ResultCode result;

    /**
     * Leaves operation and status null.
     */
    public EventByte(ActionCode action, ResultCode result){
        this.result = result;
        this.action = action;
    }


    /**
     *  Parses an event: short form (less than 3 bytes) or long form
     *
     */

    public EventByte(byte[] eventByte) {

        // The short form reads only the first byte, so one-byte and two-byte frames decode alike.
        if (eventByte.length < 3)
            parseShort(eventByte);
        else
            parseLong(eventByte);
    }

    private void parseShort(byte[] eventByte) {

        // For example, 0x14 gives operation 1, LOCK, and status 4, OK, which become
        // ActionCode.LOCK and ResultCode.OK. High nibbles 14 and 15 fall back to NO_OPERATION.
        operation = OperationCode.valueOf((eventByte[0] & 0xF0) >> 4);
        // Status nibbles 12..15 have no constant and fall back to NO_STATUS.
        status = StatusCode.valueOf(eventByte[0] & 0x0F);

        action = toAction(operation);
        result = toResult(status);
    }

    private void parseLong(byte[] eventByte){
        // Byte 0 is not read in the long form. Codes are masked to 0..255, and unknown ones give
        // NO_OPERATION and NO_STATUS.
        action = ActionCode.valueOf(eventByte[1] &0xFF);
        result = ResultCode.valueOf(eventByte[2] & 0xFF);
    }

    public OperationCode getOperation() {
        return operation;
    }

    public StatusCode getStatus() {
        return status;
    }


    public ActionCode getAction() {
        return action;
    }

    public ResultCode getResult() {
        return result;
    }
    
    // the number of result codes and status codes is not the same
    private ResultCode toResult(StatusCode value) {
        // Matches by name, not by number: status NOT_AVAILABLE (0x9) becomes result NOT_AVAILABLE
        // (0x06), and OPERATION_DONE 0xA becomes 0x07.
        switch (value) {
            case NO_STATUS:
                return ResultCode.NO_STATUS;
            case NO_KEY:
                return ResultCode.NO_KEY;
            case INVALID_KEY:
                return ResultCode.INVALID_KEY;
            case REVOKED_KEY:
                return ResultCode.REVOKED;
            case OK:
                return ResultCode.OK;
            case NOT_AVAILABLE:
                return ResultCode.NOT_AVAILABLE;
            case OPERATION_DONE:
                return ResultCode.OPERATION_DONE;
            // CHARGER_NOT_CONNECTED, TEMPORARY_KEY_EXPIRED, TEMPORARY_KEY_OK, DEVICE_OUT_OFF_RANGE
            // and ACC_ON land here as NOT_AVAILABLE.
            default:
                return ResultCode.NOT_AVAILABLE;
        }
    }
    

    private ActionCode toAction(OperationCode operation2) {
        // Also matches by name: ENGINE_STARTED is 0x8 as an operation but 0x6 as an action.
        switch (operation2) {
            case NO_OPERATION:
                return ActionCode.NO_OPERATION;
            case LOCK:
                return ActionCode.LOCK;
            case UNLOCK:
                return ActionCode.UNLOCK;
            case END:
                return ActionCode.END;
            case ENGINE_READY:
                return ActionCode.ENGINE_READY;
            case ENGINE_STOPED:
                return ActionCode.ENGINE_STOPED;
            case ENGINE_STARTED:
                return ActionCode.ENGINE_STARTED;
            // CHARGING_TRAP_UNLOCKED, CLIM_ACTIVATED, CHARGING, TRANSPORTATION, OPEN_BARRIER,
            // KEYLESS_AUTHENT and REPROG_MODE become NO_OPERATION, even though ActionCode has its
            // own KEYLESS_AUTHENT and REPROG_MODE.
            default:
                return ActionCode.NO_OPERATION;
        }
    }

    @Override
    public String toString() {
        // Gives, for example, "LOCK OK"; a null action or result prints as null.
        return action + " " + result;
    }
    
    /**
     * Four-bit operation codes of the short form, 0x0..0xD.
     */
    public enum OperationCode {
        NO_OPERATION (0x0), LOCK(0x1), UNLOCK(0x2), END(0x3), ENGINE_READY(0x4),
        ENGINE_STOPED(0x5), CHARGING_TRAP_UNLOCKED(0x6), CLIM_ACTIVATED(0x7), ENGINE_STARTED(0x8),
        CHARGING(0x9), TRANSPORTATION(0xA), OPEN_BARRIER(0xB), KEYLESS_AUTHENT(0xC), REPROG_MODE(0xD);
        
        private int value;

        OperationCode(int value) {
            this.value = value;
        }
        
        public static OperationCode valueOf(int value) {
            for(OperationCode oc : OperationCode.values()){
                if(oc.value == value)
                    return oc;
            }
            return NO_OPERATION;
        }
        
        public int getValue(){
            return value;
        }
    }


    
    /**
     * Four-bit status codes of the short form, 0x0..0xB.
     */
    public enum StatusCode {
        NO_STATUS(0x00), NO_KEY(0x01), INVALID_KEY(0x02), REVOKED_KEY(0x03),
        OK(0x4), CHARGER_NOT_CONNECTED(0x5), TEMPORARY_KEY_EXPIRED(0x06), TEMPORARY_KEY_OK(0x07),
        DEVICE_OUT_OFF_RANGE(0x08), NOT_AVAILABLE(0x9), OPERATION_DONE(0xA), ACC_ON(0xB);
        
        private int value;

        StatusCode(int value) {
            this.value = value;
        }
        
        public static StatusCode valueOf(int value) {
            for(StatusCode oc : StatusCode.values()){
                if(oc.value == value)
                    return oc;
            }
            return NO_STATUS;
        }
        
        public int getValue(){
            return value;
        }
    }
    
    /**
     * One-byte result codes of the long form, which are also the target of toResult.
     */
    public enum ResultCode {
        NO_STATUS(0x00), NO_KEY(0x01), INVALID_KEY(0x02), REVOKED(0x03),
        OK(0x4), OUT_OF_RANGE(0x05), NOT_AVAILABLE(0x06), OPERATION_DONE(0x07),
        INCORRECT_MILEAGE(0x08), TOO_EARLY(0x09), TOO_LATE(0x0A), BAD_COUNTER(0x0B),
        BAD_VIN(0x0C), NO_TIME_SET(0x0D), GRACE_PERIOD(0x0E), INTERNAL_ERROR(0x0F), TOKENS_NOT_MATCHING(0x10);
        
        private int value;

        ResultCode(int value) {
            this.value = value;
        }
        
        public static ResultCode valueOf(int value) {
            for(ResultCode oc : ResultCode.values()){
                if(oc.value == value)
                    return oc;
            }
            return NO_STATUS;
        }
        
        public int getValue(){
            return value;
        }        
    }
    
    /**
     * Action codes of the long form, which are also the target of toAction.
     */
    public enum ActionCode {
        NO_OPERATION (0x0), LOCK(0x1), UNLOCK(0x2), END(0x3), ENGINE_READY(0x4),
        ENGINE_STOPED(0x5), ENGINE_STARTED(0x6), KEYLESS_AUTHENT(0x7), REPROG_MODE(0x8),
        UNNAMED_ACTION_ONE(0x09), UNNAMED_ACTION_TWO(0x0A), UNNAMED_ACTION_THREE(0x0B), UNNAMED_ACTION_FOUR(0x0C),
        UNNAMED_ACTION_FIVE(0x0D), UNNAMED_ACTION_SIX(0x0E);
        private int value;

        ActionCode(int value) {
            this.value = value;
        }
        
        public static ActionCode valueOf(int value) {
            for(ActionCode oc : ActionCode.values()){
                if(oc.value == value)
                    return oc;
            }
            return NO_OPERATION;
        }
        
        public int getValue(){
            return value;
        }
    }
}
