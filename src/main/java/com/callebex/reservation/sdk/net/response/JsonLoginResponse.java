/*
 * Gson-mapped login payload holding the user, any terms and conditions still to accept, two access
 * tokens and a secret question. Each value is a plain field with a getter and setter. Any member
 * the reply omits stays null, so callers check before use.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.reservation.sdk.net.pojo.JsonTc;
import com.callebex.reservation.sdk.net.pojo.JsonUser;

public class JsonLoginResponse {


    @SerializedName("user")
    @Expose
    private JsonUser user;

    /**
     * Terms the user has yet to accept; null when the server sends none.
     */
    @SerializedName("termsAndConditionsToAccept")
    @Expose
    private JsonTc termsAndConditionsToAccept;

    /**
     * The two tokens are kept as opaque strings under separate JSON keys; nothing here parses,
     * checks or stores them elsewhere.
     */
    @SerializedName("appAccessToken")
    @Expose
    private String appAccessToken;

    @SerializedName("keycoreAccessToken")
    @Expose
    private String keycoreAccessToken;

    /**
     * Question text exactly as the server sent it.
     */
    @SerializedName("secretQuestion")
    @Expose
    private String secretQuestion;

    public JsonUser getUser() {
        return user;
    }

    public void setUser(JsonUser user) {
        this.user = user;
    }

    public JsonTc getTermsAndConditionsToAccept() {
        return termsAndConditionsToAccept;
    }

    public void setTermsAndConditionsToAccept(JsonTc termsAndConditionsToAccept) {
        this.termsAndConditionsToAccept = termsAndConditionsToAccept;
    }

    public String getAppAccessToken() {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    public String getKeycoreAccessToken() {
        return keycoreAccessToken;
    }

    public void setKeycoreAccessToken(String keycoreAccessToken) {
        this.keycoreAccessToken = keycoreAccessToken;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public void setSecretQuestion(String secretQuestion) {
        this.secretQuestion = secretQuestion;
    }
}
