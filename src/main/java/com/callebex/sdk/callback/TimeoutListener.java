/*
 * Signals a timeout alongside the inherited onError status callback.
 */
package com.callebex.sdk.callback;

public interface TimeoutListener extends StatusListener {

    void onTimeout();
}
