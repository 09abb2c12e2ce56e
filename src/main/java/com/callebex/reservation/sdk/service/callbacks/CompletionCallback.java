package com.callebex.reservation.sdk.service.callbacks;

/**
 * Signals success with no data, or failure through onResult.
 */
public interface CompletionCallback extends ResultCallback{
    void onComplete();
}
