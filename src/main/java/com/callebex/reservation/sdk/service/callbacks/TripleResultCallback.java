package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

/**
 * Does not extend ResultCallback. It adds the core SDK's ErrorCode as a third error argument.
 */
public interface TripleResultCallback {
    void onTripleResult(HttpStatus httpStatus,
                        ErrorCode errorCode,
                        com.callebex.sdk.service.constant.ErrorCode sdkErrorCode);
}
