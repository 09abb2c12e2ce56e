/*
 * Names the counter reported in the top bit of a vehicle status byte.
 */
package com.callebex.sdk.vehicle;

public enum CounterType {
    DISTANCE_SINCE_CLEARANCE(0x0), ODOMETER(0x1);

    private int value;

    CounterType(int value) {
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * Any code other than 0 or 1 falls back to DISTANCE_SINCE_CLEARANCE.
     */
    public static CounterType valueOf(int value) {
        for(CounterType t : CounterType.values()){
            if(value == t.getValue())
                return t;
        }
        return DISTANCE_SINCE_CLEARANCE;
    }
}
