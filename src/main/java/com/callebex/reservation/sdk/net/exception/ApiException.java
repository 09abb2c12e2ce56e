/*
 * Checked exception carrying an ErrorCode, which BaseCallback reads to report envelope and server
 * errors through onFailure.
 */
package com.callebex.reservation.sdk.net.exception;

import com.callebex.reservation.sdk.service.constants.ErrorCode;

public class ApiException extends Exception {

    /**
     * Stays UNKNOWN_ERROR when the one-argument constructor is used.
     */
    ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;

    public ApiException(String s){
        super(s);
    }

    public ApiException(String s, ErrorCode errorCode) {
        super(s);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
