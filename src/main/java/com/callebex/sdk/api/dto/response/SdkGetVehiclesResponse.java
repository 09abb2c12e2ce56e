package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.api.dto.rest.RestVehicle;

import java.util.List;

/**
 * Data of the vehicle list answer; "vehicles" holds one vehicle object or an array of them.
 */
public class SdkGetVehiclesResponse {

  @Expose
  private List<RestVehicle> vehicles;

  public List<RestVehicle> getVehicles() {
    return vehicles;
  }
}
