/*
 * ErrorListener base that adds an abstract execute(); concrete subclasses must still implement
 * onError.
 */
package com.callebex.sdk.service.listeners;

public abstract class AbstractErrorListener implements ErrorListener
{
    public abstract void execute();
}
