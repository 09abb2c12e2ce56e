/*
 * Lists the fuel units decoded from the top three bits of the vehicle status flags byte, each with
 * the text shown after a value.
 */
package com.callebex.sdk.vehicle;

public enum FuelUnit {

    PERCENTAGE(0, "%"),   LITER(1, "L"),   GALON(2, "gal"), UNKNOWN(0xFF, "");


    int value;
    String displayUnit;

    FuelUnit(int value, String displayUnit) {
        this.value = value;
        this.displayUnit = displayUnit;
    }

    public int getValue() {
        return value;
    }

    public static FuelUnit valueOf(int value){
        for(FuelUnit status : FuelUnit.values()){
            if(value == status.value)
                return status;
        }
        // Codes 3..7 give UNKNOWN, whose display text is empty.
        return UNKNOWN;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }
}
