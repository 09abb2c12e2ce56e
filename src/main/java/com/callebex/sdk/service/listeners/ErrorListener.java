package com.callebex.sdk.service.listeners;

import com.callebex.sdk.service.connection.ErrorCode;

/**
 * With a single abstract method this is a functional interface, so a lambda can implement it.
 */
public interface ErrorListener
{
    /**
     * Called with the error that occurred.
     */
    void onError(ErrorCode error);
}
