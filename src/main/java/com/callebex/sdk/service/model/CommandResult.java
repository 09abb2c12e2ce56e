/*
 * Serializable pair of a Command and its ResultCode, as passed to
 * CommandCallback.onCommandCompleted. The no-argument constructor leaves both fields null until
 * the setters run, while the two-argument constructor fills both at once.
 */
package com.callebex.sdk.service.model;

import java.io.Serializable;

public class CommandResult implements Serializable
{
    private Command command;
    private ResultCode result;

    public CommandResult()
    {
    }

    public CommandResult(Command command, ResultCode result)
    {
        this.command = command;
        this.result = result;
    }

    public void setCommand(Command command)
    {
        this.command = command;
    }

    public void setResult(ResultCode result)
    {
        this.result = result;
    }

    public ResultCode getResult()
    {
        return result;
    }

    public Command getCommand()
    {
        return command;
    }
}
