package com.callebex.sdk.service.model;

import java.util.List;

import com.callebex.sdk.service.remote.model.RequestType;

/**
 * Every field is set through a setter; there are no getters in this class.
 */
public class ActionRequest
{
    private RequestType result;
    private List<SessionInfo> sessions;
    /**
     * Stays 0 until setTimestamp-style setup calls setTimeoutMillis.
     */
    private long timeoutMillis;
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

    public void setTimeoutMillis(long timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
    }
}
