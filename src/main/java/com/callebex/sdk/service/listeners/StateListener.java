package com.callebex.sdk.service.listeners;

import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;

/**
 * With two abstract methods this cannot be a lambda; implementers must provide both.
 */
public interface StateListener
{
    /**
     * Called when device connection state has changed
     */
    void onStateChanged(ConnectionState oldState, ConnectionState newState);

    /**
     * Called with the result of a command.
     */
    void onCommandResult(Command command, ResultCode resultCode);
}
