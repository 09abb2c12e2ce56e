package com.callebex.sdk.service.callback;

import com.callebex.sdk.service.model.SessionInfo;

/**
 * Interface used for request which return an updated key
 */
public interface UpdateCallback extends ResultCallback {
    /**
     * @param keyInfo keyInfo
     */
    void onUpdate(SessionInfo keyInfo);
}
