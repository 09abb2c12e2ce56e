/*
 * Mutable, serializable snapshot of one session, delivered through SessionCallback.onSession and
 * collected, singly or in a list, by ActionRequest. It joins Joda start and end times, connection
 * and sync flags, a DeviceDetails object and identifying strings.
 */
package com.callebex.sdk.service.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class SessionInfo implements Serializable
{
    private DateTime startedAt;
    /**
     * Null until setEndedAt runs, so getEndedAt returns null for any session that was never given
     * an end time.
     */
    private DateTime endedAt;
    /**
     * Both flags are primitives that default to false, so an untouched session reads as neither
     * syncing nor connected.
     */
    private boolean syncing;
    private DeviceDetails device;
    private boolean connected;
    /**
     * Boxed Long: getTimestamp returns null if it was never set, and unboxing that null into a
     * long throws NullPointerException.
     */
    private Long timestamp;
    private String sessionKey;
    private String vin;
    private String deviceName;

    public void setStartedAt(DateTime startedAt)
    {
        this.startedAt = startedAt;
    }

    public DateTime getEndedAt()
    {
        return endedAt;
    }

    public void setEndedAt(DateTime endedAt)
    {
        this.endedAt = endedAt;
    }

    public void setDevice(DeviceDetails device)
    {
        this.device = device;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setSessionKey(String sessionKey)
    {
        this.sessionKey = sessionKey;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public boolean isSyncing()
    {
        return syncing;
    }

    public void setSyncing(boolean syncing)
    {
        this.syncing = syncing;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setVin(String vin)
    {
        this.vin = vin;
    }
}
