package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server block of every envelope: the server clock in epoch milliseconds (0 when absent).
 */
public class JsonServerInformation {

    @Expose
    @SerializedName(value = "serverTime")
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
