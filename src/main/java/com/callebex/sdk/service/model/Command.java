/*
 * Vehicle commands, each bound to a fixed integer code. The codes run without gaps from 0x00 for
 * LOCK_DOORS to 0x0D for UNNAMED_ACTION_SIX, and UNKNOWN stands apart at 0x63. The enum offers no
 * lookup from an int back to a constant.
 */
package com.callebex.sdk.service.model;

public enum Command
{
    LOCK_DOORS(0x00),
    UNLOCK_DOORS(0x01),
    ENABLE_ENGINE(0x02),
    DISABLE_ENGINE(0x03),
    ENGINE_START(0x04),
    ENGINE_STOP(0x05),
    GET_VEHICLE_INFORMATION(0x06),
    GET_VEHICLE_POSITION(0x07),
    UNNAMED_ACTION_ONE(0x08),
    UNNAMED_ACTION_TWO(0x09),
    UNNAMED_ACTION_THREE(0x0A),
    UNNAMED_ACTION_FOUR(0x0B),
    UNNAMED_ACTION_FIVE(0x0C),
    UNNAMED_ACTION_SIX(0x0D),
    UNKNOWN(0x63);

    private Integer value;

    Command(final int value)
    {
        this.value = value;
    }

    public Integer getValue()
    {
        return value;
    }
}
