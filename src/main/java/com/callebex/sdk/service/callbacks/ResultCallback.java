/*
 * One-method generic callback that delivers a single result of type E.
 */
package com.callebex.sdk.service.callbacks;

public interface ResultCallback<E>
{
    void onResult(E e);
}
