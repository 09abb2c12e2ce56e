/*
 * Write-only Gson body for a login call. It has setters and no getters, so only Gson reads its
 * values, when the request is serialized. The caller fills in the credentials, the app and key
 * tokens, and the device details before sending.
 */
package com.callebex.reservation.sdk.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a login request: the credentials and the device.
 */
public class JsonLoginRequest {

    /**
     * With Gson's default settings, a String field left null is omitted from the JSON rather than
     * sent as null, so any setter that is never called drops its key from the body.
     */
    @Expose
    @SerializedName(value = "apiKey")
    private String apiKey;

    @Expose
    @SerializedName(value = "login")
    private String login;

    @Expose
    @SerializedName(value = "locale")
    private String locale;

    /**
     * The password and secretResponse are plain fields handed to Gson unchanged; this class does
     * not hash or encode them.
     */
    @Expose
    @SerializedName(value = "password")
    private String password;

    @Expose
    @SerializedName(value = "secretResponse")
    private String secretResponse;

    @Expose
    @SerializedName(value = "appToken")
    private String appToken;

    @Expose
    @SerializedName(value = "keycoreToken")
    private String keycoreToken;

    /**
     * Primitive booleans, unlike the String fields, are always serialized. If setBleAvailable or
     * setNfcAvailable is never called, the body still says false.
     */
    @Expose
    @SerializedName(value = "bleAvailable")
    private boolean bleAvailable;

    @Expose
    @SerializedName(value = "nfcAvailable")
    private boolean nfcAvailable;

    @Expose
    @SerializedName(value = "deviceUuid")
    private String deviceUuid;

    @Expose
    @SerializedName(value = "sdkVersionNumber")
    private String sdkVersionNumber;

    @Expose
    @SerializedName(value = "deviceBrand")
    private String deviceBrand;

    @Expose
    @SerializedName(value = "deviceModel")
    private String deviceModel;

    @Expose
    @SerializedName(value = "deviceOsVersion")
    private String deviceOsVersion;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecretResponse(String secretResponse) {
        this.secretResponse = secretResponse;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public void setKeycoreToken(String keycoreToken) {
        this.keycoreToken = keycoreToken;
    }

    public void setBleAvailable(boolean bleAvailable) {
        this.bleAvailable = bleAvailable;
    }

    public void setNfcAvailable(boolean nfcAvailable) {
        this.nfcAvailable = nfcAvailable;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setSdkVersionNumber(String sdkVersionNumber) {
        this.sdkVersionNumber = sdkVersionNumber;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }
}
