/*
 * Gson-mapped envelope around every server reply: the call-specific payload sits in the generic
 * result, with serverError and serverInformation beside it. When Gson is built to skip fields
 * without Expose, only these three fields are read or written.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonDefaultResponse<E> {

    private static final String TAG = JsonDefaultResponse.class.getSimpleName();

    /**
     * Gson can fill E with the right payload class only when given the full parameterized type,
     * such as through a TypeToken; with the raw class it builds generic maps instead.
     */
    @Expose
    @SerializedName("result")
    private E result;

    @Expose
    @SerializedName("serverError")
    private JsonServerError serverError;

    @Expose
    @SerializedName("serverInformation")
    private JsonServerInformation serverInformation;


    public E getResult() {
        return result;
    }

    public void setResult(E result) {
        this.result = result;
    }


    public JsonServerError getServerError() {
        return serverError;
    }

    public void setServerError(JsonServerError serverError) {
        this.serverError = serverError;
    }

    public JsonServerInformation getServerInformation() {
        return serverInformation;
    }

    public void setServerInformation(JsonServerInformation serverInformation) {
        this.serverInformation = serverInformation;
    }
}
