/*
 * Mutable, serializable snapshot of vehicle telemetry, lock state and the last command, passed
 * alongside a CommandResult to CommandCallback.onCommandCompleted. Times use Joda DateTime and can
 * be null. Measurements and flags are primitives, so a value that was never set reads as 0 or
 * false rather than null, and callers cannot tell "unreported" from a real zero.
 */
package com.callebex.sdk.service.model;

import java.io.Serializable;

import org.joda.time.DateTime;

import com.callebex.sdk.service.status.LockState;
import com.callebex.sdk.vehicle.CounterType;
import com.callebex.sdk.vehicle.DistanceUnit;
import com.callebex.sdk.vehicle.FuelUnit;
import com.callebex.sdk.vehicle.PowerType;

public class VehicleData implements Serializable
{
    /**
     * Joda DateTime is immutable, so sharing this reference with callers cannot change the stored
     * time; it stays null until setTimestamp runs.
     */
    private DateTime timestamp;
    /**
     * Primitive, so a speed that was never set reads as 0, the same as a reported 0.
     */
    private int speed;
    private float fuelLevel;
    private CounterType doorState;
    private PowerType climateState;
    private float range;
    private int tripCount;
    private boolean charging;
    private int rpm;
    private float batteryCharge;
    /**
     * doorsLocked and lockState are separate fields: setDoorsLocked never touches lockState and
     * setLockState never touches doorsLocked, so callers must set both to keep them consistent.
     */
    private boolean doorsLocked;
    private boolean alarmArmed;
    private boolean engineRunning;
    private float tirePressure;
    private float coolantTemperature;
    private float oilTemperature;
    /**
     * Null until setLastServiceDate runs; like timestamp, it is an immutable Joda DateTime.
     */
    private DateTime lastServiceDate;
    private FuelUnit windowState;
    private DistanceUnit sunroofState;
    private boolean handbrakeOn;
    /**
     * lastCommand and lastResult are set independently; nothing here ties a result to its command
     * or clears one when the other changes.
     */
    private Command lastCommand;
    private ResultCode lastResult;
    /**
     * Null until setLockState runs, even though LockState has its own UNKNOWN constant that
     * callers might expect as the default.
     */
    private LockState lockState;

    public DateTime getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp)
    {
        this.timestamp = timestamp;
    }

    public int getSpeed()
    {
        return speed;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public float getFuelLevel()
    {
        return fuelLevel;
    }

    /**
     * The setters store values as given, with no range or unit checks, so a negative fuel level or
     * pressure passes through unchanged.
     */
    public void setFuelLevel(float fuelLevel)
    {
        this.fuelLevel = fuelLevel;
    }

    public void setDoorState(CounterType doorState)
    {
        this.doorState = doorState;
    }

    public void setClimateState(PowerType climateState)
    {
        this.climateState = climateState;
    }

    public void setRange(float range)
    {
        this.range = range;
    }

    public void setTripCount(int tripCount)
    {
        this.tripCount = tripCount;
    }

    public void setCharging(boolean charging)
    {
        this.charging = charging;
    }

    public void setRpm(int rpm)
    {
        this.rpm = rpm;
    }

    public float getBatteryCharge()
    {
        return batteryCharge;
    }

    public void setBatteryCharge(float batteryCharge)
    {
        this.batteryCharge = batteryCharge;
    }

    public boolean isDoorsLocked()
    {
        return doorsLocked;
    }

    public void setDoorsLocked(boolean doorsLocked)
    {
        this.doorsLocked = doorsLocked;
    }

    public void setAlarmArmed(boolean alarmArmed)
    {
        this.alarmArmed = alarmArmed;
    }

    public boolean isEngineRunning()
    {
        return engineRunning;
    }

    public void setEngineRunning(boolean engineRunning)
    {
        this.engineRunning = engineRunning;
    }

    public float getTirePressure()
    {
        return tirePressure;
    }

    public void setTirePressure(float tirePressure)
    {
        this.tirePressure = tirePressure;
    }

    public float getCoolantTemperature()
    {
        return coolantTemperature;
    }

    public void setCoolantTemperature(float coolantTemperature)
    {
        this.coolantTemperature = coolantTemperature;
    }

    public void setOilTemperature(float oilTemperature)
    {
        this.oilTemperature = oilTemperature;
    }

    public DateTime getLastServiceDate()
    {
        return lastServiceDate;
    }

    public void setLastServiceDate(DateTime lastServiceDate)
    {
        this.lastServiceDate = lastServiceDate;
    }

    public FuelUnit getWindowState()
    {
        return windowState;
    }

    public void setWindowState(FuelUnit windowState)
    {
        this.windowState = windowState;
    }

    public DistanceUnit getSunroofState()
    {
        return sunroofState;
    }

    public void setSunroofState(DistanceUnit sunroofState)
    {
        this.sunroofState = sunroofState;
    }

    public void setHandbrakeOn(boolean handbrakeOn)
    {
        this.handbrakeOn = handbrakeOn;
    }

    public Command getLastCommand()
    {
        return lastCommand;
    }

    public void setLastCommand(Command lastCommand)
    {
        this.lastCommand = lastCommand;
    }

    public void setLockState(LockState lockState)
    {
        this.lockState = lockState;
    }

    public LockState getLockState()
    {
        return lockState;
    }

    public void setLastResult(ResultCode lastResult)
    {
        this.lastResult = lastResult;
    }
}
