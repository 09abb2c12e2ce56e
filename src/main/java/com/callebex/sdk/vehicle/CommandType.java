/*
 * Maps command codes to named vehicle commands and back; unlisted codes give UNKNOWN.
 */
package com.callebex.sdk.vehicle;

public enum CommandType {
    RANDOM_T1(0x00), LOCK_DOORS(0x01), UNLOCK_DOORS(0x02), UNLOCK_DRIVER_DOOR(0x0C), PASE_AUTHENT(0x05), ENABLE_ENGINE(0x03), DISABLE_ENGINE(0x04),GET_RANDOM(0x10),RSSI_PROXIMITY(0x30)
    , UNNAMED_ACTION_ONE(0x09), UNNAMED_ACTION_TWO(0x0A), UNNAMED_ACTION_THREE(0x0B), UNNAMED_ACTION_FOUR(0x0C), UNNAMED_ACTION_FIVE(0x0D), UNNAMED_ACTION_SIX(0x0E), UNKNOWN (0xFF);

    private int value;

    CommandType(int value) {
        this.value = value;
    }

    /**
     * Returns the first constant with the code, so 0x0C gives UNLOCK_DRIVER_DOOR, which is
     * declared before UNNAMED_ACTION_FOUR and shares that code.
     */
    public static CommandType valueOf(int value) {

        for (CommandType type : CommandType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue(){
        return value;
    }

}
