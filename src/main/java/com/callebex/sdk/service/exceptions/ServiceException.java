/*
 * Unchecked exception carrying only a message, so methods that throw it need not declare it.
 */
package com.callebex.sdk.service.exceptions;

public class ServiceException extends RuntimeException
{
    public ServiceException(String message)
    {
        super(message);
    }
}
