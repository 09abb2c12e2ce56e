/*
 * Mutable request holder that groups a RequestType result, a session list, a single session and an
 * optional timeout, and exposes only setters.
 */
package com.callebex.sdk.service.model;

import java.util.List;

import com.callebex.sdk.service.message.constant.RequestType;

public class ActionRequest
{
    private RequestType result;
    /**
     * setSessions stores the caller's list object itself, so later changes to that list also show
     * up here.
     */
    private List<SessionInfo> sessions;
    /**
     * Stays null until setTimestamp-style setup calls setTimeoutMillis; a push without keyId leaves it null.
     */
    private Long timeoutMillis;
    private SessionInfo session;

    public void setSessions(List<SessionInfo> sessions)
    {
        this.sessions = sessions;
    }

    public void setSession(SessionInfo session)
    {
        this.session = session;
    }

    public void setResult(RequestType result)
    {
        this.result = result;
    }

    public void setTimeoutMillis(Long timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
    }
}
