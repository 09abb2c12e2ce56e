package com.callebex.sdk.service.callback;

import com.callebex.sdk.service.model.SessionInfo;

/**
 * StatusCallback
 */
public interface StatusCallback extends ResultCallback {
    /**
     * @param keyInfo keyInfo
     */
    void onStatus(SessionInfo keyInfo);
}
