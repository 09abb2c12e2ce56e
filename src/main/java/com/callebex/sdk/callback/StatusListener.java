package com.callebex.sdk.callback;

import com.callebex.sdk.service.connection.ErrorCode;

/**
 * Most listeners here extend this to share one status callback.
 */
public interface StatusListener {

    /**
     * Returns a status code
     */
    void onError(ErrorCode status);
}
