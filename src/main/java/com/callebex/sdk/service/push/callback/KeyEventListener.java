package com.callebex.sdk.service.push.callback;

import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.model.ActionRequest;

/**
 * Hears the outcome of the key requests a push message starts.
 */
public interface KeyEventListener {

    void onKeyEvent(ActionRequest request);

    void onKeyEventError(ActionRequest request, HttpStatus status, ErrorCode error);
}
