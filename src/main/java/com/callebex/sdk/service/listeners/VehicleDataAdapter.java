/*
 * Same shape as DefaultVehicleDataListener: setActive and onVehicleData are no-ops, and execute()
 * and onError are left to subclasses.
 */
package com.callebex.sdk.service.listeners;

import com.callebex.sdk.service.model.VehicleData;

public abstract class VehicleDataAdapter extends VehicleDataListener
{
    public void setActive(boolean active)
    {
    }

    @Override
    public void onVehicleData(VehicleData vehicleData)
    {
    }

    public abstract void execute();
}
