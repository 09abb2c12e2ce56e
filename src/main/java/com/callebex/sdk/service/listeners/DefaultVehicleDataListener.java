/*
 * VehicleDataListener base whose setActive and onVehicleData do nothing, so a concrete subclass
 * needs only execute() and the inherited onError.
 */
package com.callebex.sdk.service.listeners;

import com.callebex.sdk.service.model.VehicleData;

public abstract class DefaultVehicleDataListener extends VehicleDataListener
{
    public void setActive(final boolean active)
    {
    }

    @Override
    public void onVehicleData(final VehicleData vehicleData)
    {
    }

    public abstract void execute();
}
