/*
 * Holds the latest vehicle state from the server: position, door locks, engine, mileage, energy
 * and diagnostics. It has a general capture time plus separate ones for mileage and energy. Fields
 * bind under their own names, but some getters differ, so getCaptureDate returns lastCaptureDate
 * and getGpsPosition returns gpsCoordinates.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.vehicle.PowerType;
import com.callebex.sdk.vehicle.FuelUnit;
import com.callebex.sdk.vehicle.DistanceUnit;
import com.callebex.sdk.service.status.LockState;

import org.joda.time.DateTime;

/**
 * Holds vehicle synthesis data returned by the server.
 */
public class RestVehicleSynthesis {

  @Expose
  private DateTime lastCaptureDate;

  @Expose
  private RestGpsCoordinates gpsCoordinates;

  @Expose
  private LockState doorsState;

  /**
   * The primitive booleans and activeDtcNumber read as false or 0 when absent, so a missing value
   * cannot be told apart from a real false or zero.
   */
  @Expose
  private boolean engineRunning;

  @Expose
  private DateTime lastMileageCaptureDate;

  /**
   * Float is boxed, so mileage, energyLevel and batteryVoltage stay null when the server omits
   * them.
   */
  @Expose
  private Float mileage;

  @Expose
  private DateTime lastEnergyCaptureDate;

  @Expose
  private Float energyLevel;

  @Expose
  private Float batteryVoltage;

  @Expose
  private boolean connectedToCharger;

  @Expose
  private boolean malfunctionIndicatorLamp;

  /**
   * Gson matches enum values by name and leaves the field null when a value matches no constant.
   */
  @Expose
  private PowerType energyType;

  @Expose
  private FuelUnit fuelUnit;

  @Expose
  private DistanceUnit odometerUnit;

  @Expose
  private int activeDtcNumber;


  //--getters---------------------------------------------------------------------------------------------------------

  public DateTime getCaptureDate() {
    return lastCaptureDate;
  }

  public RestGpsCoordinates getGpsPosition() {
    return gpsCoordinates;
  }

  public LockState getDoorsState() {
    return doorsState;
  }

  public boolean getEngineRunning() {
    return engineRunning;
  }

  public DateTime getMileageCaptureDate() {
    return lastMileageCaptureDate;
  }

  public Float getMileage() {
    return mileage;
  }

  public DateTime getEnergyCaptureDate() {
    return lastEnergyCaptureDate;
  }

  public Float getEnergyLevel() {
    return energyLevel;
  }

  public Float getBatteryVoltage() {
    return batteryVoltage;
  }

  public boolean getConnectedToCharger() {
    return connectedToCharger;
  }

  public boolean getMalfunctionIndicatorLamp() {
    return malfunctionIndicatorLamp;
  }

  public PowerType getEnergyType() {
    return energyType;
  }

  public FuelUnit getFuelUnit() {
    return fuelUnit;
  }

  public DistanceUnit getOdometerUnit() {
    return odometerUnit;
  }

  public int getActiveDtcNumber() {
    return activeDtcNumber;
  }
}
