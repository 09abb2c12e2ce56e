/*
 * A checked exception that carries an ErrorCode with its message. The constructor always
 * overwrites the UNKNOWN default with the status it is given, including null.
 */
package com.callebex.sdk.error;

import com.callebex.sdk.service.connection.ErrorCode;

public class ServiceException extends Exception {

    private ErrorCode status = ErrorCode.UNKNOWN;

    public ServiceException(ErrorCode status, String msg) {
        super(msg);
        this.status = status;
    }

    public ErrorCode getStatus() {
        return status;
    }
}
