/*
 * Read-only Gson model holding the secret question text. getSecretQuestion returns null when the
 * response has no such key.
 */
package com.callebex.reservation.sdk.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a secret question request.
 */
public class JsonUserGetSecretQuestionResponse {

    @Expose
    @SerializedName(value = "secretQuestion")
    private String secretQuestion;

    public String getSecretQuestion() {
        return secretQuestion;
    }
}
