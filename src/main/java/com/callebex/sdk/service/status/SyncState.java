/*
 * Sync states with integer codes 0 to 2.
 */
package com.callebex.sdk.service.status;

public enum SyncState
{
    NEW(0),

    SYNCHRONIZED(1),

    SYNC_IN_PROGRESS(2);

    int value;

    SyncState(int value)
    {
        this.value = value;
    }

    /**
     * Looks up a state by its int code, with NEW as the fallback: valueOf(2) gives
     * SYNC_IN_PROGRESS, but valueOf(7) gives NEW, the same as valueOf(0).
     */
    public static SyncState valueOf(int value)
    {
        for(SyncState state : SyncState.values())
            if(state.value == value)
                return state;
        return NEW;
    }

    public int getValue()
    {
        return this.value;
    }
}
