/*
 * Delivers two integers through onRange alongside the inherited error callback.
 */
package com.callebex.sdk.callback;

public interface RangeListener extends StatusListener {

    void onRange(int secret, int content);
}
