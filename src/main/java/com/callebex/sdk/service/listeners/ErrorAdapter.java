/*
 * Same shape as AbstractErrorListener: an ErrorListener with an abstract execute(), leaving
 * onError to subclasses.
 */
package com.callebex.sdk.service.listeners;

public abstract class ErrorAdapter implements ErrorListener
{
    public abstract void execute();
}
