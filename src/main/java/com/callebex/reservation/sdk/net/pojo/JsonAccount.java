/*
 * Read-only Gson model of an account. Gson fills the fields by reflection from the JSON keys named
 * in @SerializedName; there are no setters, and any key missing from the payload leaves its field
 * null.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Account of the user, as sent in the login result.
 */
public class JsonAccount {

    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "internalName")
    private String internalName;

    @Expose
    @SerializedName(value = "callCenterNumber")
    private String callCenterNumber;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getCallCenterNumber() {
        return callCenterNumber;
    }
}
