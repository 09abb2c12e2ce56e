/*
 * Lists the distance units decoded from a two-bit field of the vehicle status, each with the text
 * shown after a value.
 */
package com.callebex.sdk.vehicle;

public enum DistanceUnit {

    KM(0, "km"), MILES(1, "mi");

    private int value;

    private String displayUnit;

    DistanceUnit(int value, String displayUnit) {
        this.value = value;
        this.displayUnit = displayUnit;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes other than 0 and 1, such as 2 or 3, fall back to KM.
     */
    public static DistanceUnit valueOf(int value){
        for(DistanceUnit status : DistanceUnit.values()){
            if(status.getValue() == value){
                return status;
            }
        }
        return KM;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }
}
