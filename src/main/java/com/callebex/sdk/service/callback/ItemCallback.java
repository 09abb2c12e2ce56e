package com.callebex.sdk.service.callback;

import com.callebex.sdk.service.model.SessionInfo;

/**
 * Interface used for request containing an object as result
 */
public interface ItemCallback extends ResultCallback {
    /**
     * @param keyInfo keyInfo
     */
    void onItem(SessionInfo keyInfo);
}
