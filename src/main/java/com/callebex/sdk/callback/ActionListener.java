/*
 * Adds an action callback to the error callback inherited from StatusListener.
 */
package com.callebex.sdk.callback;

public interface ActionListener extends StatusListener {

    void onAction();
}
