package com.callebex.sdk.api;

import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

/**
 * Callback used by {@link KeycoreApi}
 *
 * @param <T> Result type
 */
public interface ResultCallback<T> {
    /**
     * KeycoreApi posts this to the main thread.
     */
    void onSuccess(T result);

    /**
     * Called directly on the caller's thread when offline.
     */
    void onError(HttpStatus status, ErrorCode description);
}
