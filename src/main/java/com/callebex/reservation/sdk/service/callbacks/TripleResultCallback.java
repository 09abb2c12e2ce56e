package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.api.constants.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.api.constants.SdkErrorCode;

/**
 * Does not extend ResultCallback. It adds the core SDK's SdkErrorCode as a third error argument.
 */
public interface TripleResultCallback {
    void onTripleResult(HttpStatus httpStatus,
                        ErrorCode errorCode,
                        SdkErrorCode sdkErrorCode);
}
