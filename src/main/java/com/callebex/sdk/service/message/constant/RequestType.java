package com.callebex.sdk.service.message.constant;

/**
 * Key event carried by a push message ("messageAction", bound by name) and by the ActionRequest
 * handed to key event listeners.
 */
public enum RequestType {

    GET_KEYS,
    CREATE_KEY,
    CANCEL_KEY,
    RESTITUTE_KEY

}
