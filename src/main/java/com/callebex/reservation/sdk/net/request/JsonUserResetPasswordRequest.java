/*
 * Request body for resetting a user's password, pairing a login with a secret response, an API key
 * and a locale string, each under its @SerializedName key.
 */
package com.callebex.reservation.sdk.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonUserResetPasswordRequest {

    @Expose
    @SerializedName(value = "login")
    private String login;

    @Expose
    @SerializedName(value = "secretResponse")
    private String secretResponse;

    @Expose
    @SerializedName(value = "apiKey")
    private String apiKey;

    /**
     * Plain String with no format check here; a null locale is omitted from the JSON under Gson's
     * default null handling.
     */
    @Expose
    @SerializedName(value = "locale")
    private String locale;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSecretResponse() {
        return secretResponse;
    }

    public void setSecretResponse(String secretResponse) {
        this.secretResponse = secretResponse;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

}
