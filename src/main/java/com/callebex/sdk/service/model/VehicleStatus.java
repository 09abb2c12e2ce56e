/*
 * Mutable status holder that, unlike VehicleData, is not Serializable. It uses java.util.Date for
 * event times and boxed Float for measurements, so an unset measurement is null. The primitive
 * flags and batteryLevel default to false and 0 instead.
 */
package com.callebex.sdk.service.model;

import java.util.Date;

import com.callebex.sdk.service.status.LockState;
import com.callebex.sdk.vehicle.DistanceUnit;
import com.callebex.sdk.vehicle.FuelUnit;
import com.callebex.sdk.vehicle.PowerType;

public class VehicleStatus
{
    /**
     * Date is mutable, and the setters store the caller's object itself, so changing that Date
     * afterwards changes what this object holds.
     */
    private Date lockedAt;
    private Date unlockedAt;
    private Float batteryVoltage;
    private Float fuelLevel;
    /**
     * lockState and doorsLocked are independent fields, and neither setter updates the other.
     */
    private LockState lockState;
    private boolean doorsLocked;
    /**
     * No other setter refreshes this value; it changes only when setLastUpdated is called.
     */
    private Date lastUpdated;
    private Float odometer;
    private Date engineStartedAt;
    private PowerType ignitionState;
    private FuelUnit alarmState;
    private DistanceUnit lightState;
    private Float coolantTemperature;
    private Float externalTemperature;
    private boolean engineRunning;
    private boolean alarmActive;
    /**
     * A primitive int beside the boxed batteryVoltage, so an unset level reads as 0 rather than
     * null.
     */
    private int batteryLevel;

    public void setLockedAt(Date lockedAt)
    {
        this.lockedAt = lockedAt;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it alters this object's
     * state.
     */
    public Date getUnlockedAt()
    {
        return unlockedAt;
    }

    public void setUnlockedAt(Date unlockedAt)
    {
        this.unlockedAt = unlockedAt;
    }

    public Float getBatteryVoltage()
    {
        return batteryVoltage;
    }

    public void setBatteryVoltage(Float batteryVoltage)
    {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * May return null; assigning the result to a primitive float unboxes it and throws
     * NullPointerException when the level was never set.
     */
    public Float getFuelLevel()
    {
        return fuelLevel;
    }

    public void setFuelLevel(Float fuelLevel)
    {
        this.fuelLevel = fuelLevel;
    }

    public LockState getLockState()
    {
        return lockState;
    }

    public void setLockState(LockState lockState)
    {
        this.lockState = lockState;
    }

    public boolean isDoorsLocked()
    {
        return doorsLocked;
    }

    public void setDoorsLocked(boolean doorsLocked)
    {
        this.doorsLocked = doorsLocked;
    }

    public void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public void setOdometer(Float odometer)
    {
        this.odometer = odometer;
    }

    public void setEngineStartedAt(Date engineStartedAt)
    {
        this.engineStartedAt = engineStartedAt;
    }

    /**
     * Writes coolantTemperature; this class has no separate energy level field.
     */
    public void setEnergyLevel(Float energyLevel)
    {
        this.coolantTemperature = energyLevel;
    }

    public void setExternalTemperature(Float externalTemperature)
    {
        this.externalTemperature = externalTemperature;
    }

    public boolean isEngineRunning()
    {
        return engineRunning;
    }

    public void setEngineRunning(boolean engineRunning)
    {
        this.engineRunning = engineRunning;
    }

    public void setAlarmActive(boolean alarmActive)
    {
        this.alarmActive = alarmActive;
    }

    public void setIgnitionState(PowerType ignitionState)
    {
        this.ignitionState = ignitionState;
    }

    public void setFuelUnit(FuelUnit alarmState)
    {
        this.alarmState = alarmState;
    }

    public void setLightState(DistanceUnit lightState)
    {
        this.lightState = lightState;
    }

    public void setBatteryLevel(int batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }
}
