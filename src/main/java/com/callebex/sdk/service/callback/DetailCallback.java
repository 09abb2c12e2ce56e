package com.callebex.sdk.service.callback;

import com.callebex.sdk.service.model.SessionInfo;

/**
 * Interface for request returning key details
 */
public interface DetailCallback extends ResultCallback {
    /**
     * @param keyInfo keyInfo
     */
    void onDetail(SessionInfo keyInfo);
}
