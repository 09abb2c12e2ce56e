/*
 * Signals readiness alongside the inherited onError status callback.
 */
package com.callebex.sdk.callback;

public interface ReadyListener extends StatusListener {

    void onReady();
}
