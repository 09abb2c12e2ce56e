package com.callebex.sdk.callback;

/**
 * Subclasses must implement onFinish plus onVehicle and onError.
 */
public abstract class AbstractCallback implements VehicleListener {

    public abstract void onFinish();

    /**
     * Empty by default; override only to react to connection changes.
     */
    public void onConnectionChanged(boolean connected) {

    }

}
