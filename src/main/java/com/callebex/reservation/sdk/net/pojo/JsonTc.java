/*
 * Read-only Gson model of terms and conditions: an id, the full text and a version number. The
 * version number is kept as a String, so comparing two versions with String methods is textual,
 * and "10" sorts before "9".
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Terms and conditions, as sent in the login result.
 */
public class JsonTc {

    @Expose
    @SerializedName(value = "id")
    private Long id;

    @Expose
    @SerializedName(value = "termsAndConditions")
    private String termsAndConditions;

    @Expose
    @SerializedName(value = "versionNumber")
    private String versionNumber;

    public Long getId() {
        return id;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getVersionNumber() {
        return versionNumber;
    }
}
