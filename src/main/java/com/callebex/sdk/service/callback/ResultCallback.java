package com.callebex.sdk.service.callback;

import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

/**
 * Interface used as callback for Result calls
 */
public interface ResultCallback {
    /**
     * @param status      status of the request
     * @param returnEvent event of the request
     */
    void onResult(HttpStatus status, ErrorCode returnEvent);
}
