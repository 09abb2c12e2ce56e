/*
 * Keeps one persisted snapshot of a vehicle's latest known state in the LastSynthesis table:
 * position, lock state, engine, odometer, energy, battery, charger, malfunction lamp and fault
 * count, with separate capture dates for the overall snapshot, GPS, mileage and energy. Nothing
 * here computes or validates values; callers fill fields with the setters and save through the
 * ActiveAndroid Model. A Vehicle row points to this row through a column declared with delete
 * cascade, so deleting a snapshot also deletes the vehicles linked to it. Readings held as Float
 * may be null when never captured, while the boolean and int readings fall back to false and 0.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.callebex.sdk.service.status.LockState;
import com.callebex.sdk.vehicle.DistanceUnit;
import com.callebex.sdk.vehicle.FuelUnit;
import com.callebex.sdk.vehicle.PowerType;

import java.util.Date;

/**
 * Class holding info about last vehicle synthesis.
 */
@Table(name = "LastSynthesis", id = "_id")
public class LastVehicleSynthesis extends Model {

    /**
     * Date of last vehicle capture.
     */
    @Column(name = "LastCaptureDate")
    private Date lastCaptureDate;

    /**
     * Date of last known GPS position.
     */
    @Column(name = "LastGpsCaptureDate")
    private Date lastGpsCaptureDate;

    /**
     * Latitude of last GPS location.
     */
    @Column(name = "GpsLatitude")
    private Float gpsLatitude;
    /**
     * Longitude of last GPS location.
     */
    @Column(name = "GpsLongitude")
    private Float gpsLongitude;

    /**
     * State of vehicle locks.
     */
    @Column(name = "DoorsState")
    private LockState doorsState;

    /**
     * Flag telling engine is running or not.
     */
    @Column(name = "EngineRunning")
    private boolean engineRunning;

    /**
     * Date of last captured odometer value
     */
    @Column(name = "LastMileageCaptureDate")
    private Date lastMileageCaptureDate;


    /**
     * Value of odometer in {@link #odometerUnit} unit.
     */
    @Column(name = "Mileage")
    private Float mileage;

    /**
     * Unit of odometer value.
     */
    @Column(name = "OdometerUnit")
    private DistanceUnit odometerUnit;

    /**
     * Date of last captured fuel value
     */
    @Column(name = "LastEnergyCaptureDate")
    private Date lastEnergyCaptureDate;

    /**
     * Value of fuel in {@link #fuelUnit} unit.
     */
    @Column(name = "EnergyLevel")
    private Float energyLevel;

    /**
     * Unit of fuel value.
     */
    @Column(name = "FuelUnit")
    private FuelUnit fuelUnit;

    /**
     * Battery voltage.
     */
    @Column(name = "BatteryVoltage")
    private Float batteryVoltage;

    /**
     * Flag telling charger is/isn't connected to vehicle.
     */
    @Column(name = "ConnectedToCharger")
    private boolean connectedToCharger;

    /**
     * Flag telling If malfunction indicator lamp (MIL) is on.
     */
    @Column(name = "MalfunctionIndicatorLamp")
    private boolean malfunctionIndicatorLamp;

    /**
     * representation of car's number of active DTC
     */
    @Column(name = "ActiveDtcNumber")
    private int activeDtcNumber;

    /**
     * Type of power: {@link PowerType}.
     */
    @Column(name = "EnergyType")
    private PowerType energyType;


    /**
     * Overall capture time, kept apart from the per-reading dates for GPS, mileage and energy,
     * which are set independently, so each reading must be judged by its own date.
     */
    public Date getLastCaptureDate() {
        return lastCaptureDate;
    }

    public void setLastCaptureDate(Date lastCaptureDate) {
        this.lastCaptureDate = lastCaptureDate;
    }

    public Date getLastGpsCaptureDate() {
        return lastGpsCaptureDate;
    }

    public void setLastGpsCaptureDate(Date lastGpsCaptureDate) {
        this.lastGpsCaptureDate = lastGpsCaptureDate;
    }

    /**
     * May return null when no latitude was stored; assigning the result to a float unboxes it and
     * throws NullPointerException in that case, and the same holds for the other Float getters.
     */
    public Float getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(Float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public Float getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(Float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    /**
     * Enum columns are saved by constant name, so renaming a LockState constant stops rows already
     * stored from loading.
     */
    public LockState getDoorsState() {
        return doorsState;
    }

    public void setDoorsState(LockState doorsState) {
        this.doorsState = doorsState;
    }

    /**
     * Primitive flag: an unset value reads as false, so not running and never reported look the
     * same.
     */
    public boolean isEngineRunning() {
        return engineRunning;
    }

    public void setEngineRunning(boolean engineRunning) {
        this.engineRunning = engineRunning;
    }

    public Date getLastMileageCaptureDate() {
        return lastMileageCaptureDate;
    }

    public void setLastMileageCaptureDate(Date lastMileageCaptureDate) {
        this.lastMileageCaptureDate = lastMileageCaptureDate;
    }

    /**
     * Only meaningful together with getOdometerUnit; the two are set separately, so a caller
     * changing one must keep the other consistent.
     */
    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Date getLastEnergyCaptureDate() {
        return lastEnergyCaptureDate;
    }

    public void setLastEnergyCaptureDate(Date lastEnergyCaptureDate) {
        this.lastEnergyCaptureDate = lastEnergyCaptureDate;
    }

    /**
     * Read with getFuelUnit; like mileage, value and unit sit in separate columns with no
     * conversion between them.
     */
    public Float getEnergyLevel() {
        return energyLevel;
    }

    public void setEnergyLevel(Float energyLevel) {
        this.energyLevel = energyLevel;
    }

    public Float getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(Float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public boolean isConnectedToCharger() {
        return connectedToCharger;
    }

    public void setConnectedToCharger(boolean connectedToCharger) {
        this.connectedToCharger = connectedToCharger;
    }

    public boolean isMalfunctionIndicatorLamp() {
        return malfunctionIndicatorLamp;
    }

    public void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp) {
        this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
    }

    /**
     * Power type of the vehicle, stored by enum name like the unit and lock columns.
     */
    public PowerType getEnergyType() {
        return energyType;
    }

    public void setEnergyType(PowerType energyType) {
        this.energyType = energyType;
    }

    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public void setFuelUnit(FuelUnit fuelUnit) {
        this.fuelUnit = fuelUnit;
    }

    public DistanceUnit getOdometerUnit() {
        return odometerUnit;
    }

    public void setOdometerUnit(DistanceUnit odometerUnit) {
        this.odometerUnit = odometerUnit;
    }

    /**
     * Active DTC count; an unset value reads as 0, which cannot be told apart from none reported.
     */
    public int getActiveDtcNumber() {
        return activeDtcNumber;
    }

    public void setActiveDtcNumber(int activeDtcNumber) {
        this.activeDtcNumber = activeDtcNumber;
    }
}
