/*
 * Gson-mapped error block of a server reply: an authentication flag, a numeric error code, an
 * exception flag and a message. The code is kept as a raw integer and converted only when read.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.service.constants.ErrorCode;

public class JsonServerError {

    @SerializedName("authenticated")
    @Expose
    private Boolean authenticated;

    /**
     * Raw numeric code from JSON; getError is the only place it becomes an ErrorCode.
     */
    @SerializedName("error")
    @Expose
    private Integer error;

    @SerializedName("exception")
    @Expose
    private Boolean exception;

    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(Boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * Converts through ErrorCode.valueOf on every call rather than caching, so the getter and
     * setter types differ: Integer goes in, ErrorCode comes out.
     */
    public ErrorCode getError() {
        return ErrorCode.valueOf(error);
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Boolean getException() {
        return exception;
    }

    public void setException(Boolean exception) {
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
