package com.callebex.sdk.service.listeners;

import com.callebex.sdk.service.model.VehicleData;

/**
 * Abstract class, not an interface, so a listener can extend only this one base class.
 */
public abstract class VehicleDataListener implements ErrorListener
{
    /**
     * Called when vehicle data was received.
     */
    public abstract void onVehicleData(VehicleData vehicleData);

}
