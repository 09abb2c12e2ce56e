/*
 * Gson-mapped push payload carrying a key id and a RequestType action; a field that the JSON does
 * not contain stays null, so callers must check both getters.
 */
package com.callebex.sdk.push;

import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.service.message.constant.RequestType;

/**
 * Push message POJO
 */
public class PushMessage {
    @SerializedName("keyId")
    private Long keyId;
    @SerializedName("messageAction")
    private RequestType messageAction;

    public Long getKeyId() {
        return keyId;
    }

    public RequestType getMessageAction() {
        return messageAction;
    }
}
