package com.callebex.sdk.service.constant;

/**
 * Outcome of an HTTP exchange: the HTTP status codes the SDK acts on, plus the cases where no
 * status came back (no network, connection failed, client timeout).
 */
public enum HttpStatus {

    HTTP_OK(200),
    HTTP_CLIENT_TIMEOUT(408),
    HTTP_NO_NETWORK(-1),
    HTTP_CONNECTION_FAILED(-2),
    HTTP_UNDEFINED(0);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    /**
     * @param code HTTP status code of a response
     * @return the matching constant, HTTP_UNDEFINED for any other code
     */
    public static HttpStatus valueOf(int code) {
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return HTTP_UNDEFINED;
    }
}
