package com.callebex.sdk.service.callback;

/**
 * Interface used for request which return only the status
 */
public interface DoneCallback extends ResultCallback {
    /**
     * Do something when everything is done
     */
    void onDone();
}
