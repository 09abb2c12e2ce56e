/*
 * A checked exception that carries an ErrorCode, which ApiCallback passes on to onFailure.
 */
package com.callebex.sdk.api.exception;

import com.callebex.sdk.service.constant.ErrorCode;

public class ApiException extends Exception {

    /**
     * The only constructor overwrites this default with the code it is given.
     */
    ErrorCode errorCode = ErrorCode.UNKNOWN_ERROR;

    public ApiException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

}
