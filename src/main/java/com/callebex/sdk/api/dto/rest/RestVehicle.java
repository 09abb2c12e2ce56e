/*
 * Holds one vehicle as returned by the server, and RestVehicleListDeserializer builds each list
 * entry from this class. Each field binds under its own name and is read back through a getter.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;

/**
 * Holds vehicle data returned by the server.
 */
public class RestVehicle {

  /**
   * The id is boxed, so a missing id stays null rather than 0.
   */
  @Expose
  private Long id;

  @Expose
  private String extId;

  @Expose
  private String brand;

  @Expose
  private String model;

  @Expose
  private String plate;

  @Expose
  private String vin;


  //--getters---------------------------------------------------------------------------------------------------------
  public String getVin() {
    return vin;
  }

  public Long getId() {
    return id;
  }

  public String getExtId() {
    return extId;
  }

  public String getBrand() {
    return brand;
  }

  public String getModel() {
    return model;
  }

  public String getPlate() {
    return plate;
  }
}
