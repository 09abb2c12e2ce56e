/*
 * Delivers challenge messages, a completion signal and the inherited error status.
 */
package com.callebex.sdk.callback;

import com.callebex.sdk.vehicle.ChallengeMessage;

public interface ResultListener extends StatusListener {

    void onResult(ChallengeMessage challenge);


    void onComplete();
}
