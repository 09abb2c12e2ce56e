package com.callebex.sdk.service.callbacks;

import com.callebex.sdk.service.model.SessionInfo;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface SessionCallback
{
    /**
     * Called with the current session information.
     * @param sessionInfo the {@link SessionInfo} object which describes the
     *                    current session state.
     * @see SessionInfo
     */
    void onSession(SessionInfo sessionInfo);
}
