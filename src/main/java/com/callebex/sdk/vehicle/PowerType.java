/*
 * Names the vehicle's energy source, read from the top bit of a status byte.
 */
package com.callebex.sdk.vehicle;

public enum  PowerType{
    FUEL(0x0), ELECTRIC(0x1);

    private int value;

    PowerType(int value) {
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    public static PowerType valueOf(int value) {
        for(PowerType t : PowerType.values()){
            if(value == t.getValue())
                return t;
        }
        // Any code other than 1 gives FUEL.
        return FUEL;
    }
}
