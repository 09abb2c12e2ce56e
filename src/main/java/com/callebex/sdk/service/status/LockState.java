package com.callebex.sdk.service.status;

/**
 * Codes are explicit and not contiguous: no constant has value 2.
 */
public enum LockState
{
    UNKNOWN(0),
    LOCKED(1),
    ALL_UNLOCKED(3);

    int value;

    LockState(int value)
    {
        this.value = value;
    }

    /**
     * Overloads the implicit valueOf(String). Any int with no match, such as 2 or -1, yields
     * UNKNOWN.
     */
    public static LockState valueOf(int value)
    {
        for(LockState state : LockState.values())
            if(state.value == value)
                return state;
        return UNKNOWN;
    }

    public int getValue()
    {
        return this.value;
    }
}
