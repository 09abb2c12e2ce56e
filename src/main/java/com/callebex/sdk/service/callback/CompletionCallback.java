package com.callebex.sdk.service.callback;

/**
 * Callback Interface
 */
public interface CompletionCallback extends ResultCallback {
    /**
     * onComplete
     */
    void onComplete();
}
