/*
 * VehicleDataListener base that adds an abstract execute(); subclasses implement onVehicleData,
 * onError and execute.
 */
package com.callebex.sdk.service.listeners;

public abstract class AbstractVehicleDataHandler extends VehicleDataListener
{
    public abstract void execute();
}
