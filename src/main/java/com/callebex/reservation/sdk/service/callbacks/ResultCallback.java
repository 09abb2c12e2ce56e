/*
 * Base error channel: implementers get the HTTP status plus this package's ErrorCode.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

public interface ResultCallback {
    void onResult(HttpStatus httpStatus, ErrorCode errorCode);
}
