/*
 * Holds one key as returned by the server, and RestKeyListDeserializer builds each list entry as
 * one of these. Fields bind under their own names except otaId, which is read from "id". The
 * nested vehicle, synthesis and virtual key objects bind into their own types.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Holds key data returned by the server.
 */
public class RestKey {

  @Expose
  private DateTime beginDate;

  @Expose
  private DateTime endDate;

  @Expose
  @SerializedName("id")
  private Long otaId;

  @Expose
  private String extId;

  @Expose
  private String keyArgs;

  @Expose
  private String keySensitiveArgs;

  /**
   * Because this field is a primitive, the limit reads as 0 when the key is absent from the JSON.
   */
  @Expose
  private int mileageLimit;

  @Expose
  private RestVehicle vehicle;

  @Expose
  private RestVehicleSynthesis vehicleSynthesis;

  @Expose
  private RestVirtualKey virtualKey;

  public DateTime getBeginDate() {
    return beginDate;
  }

  public DateTime getEndDate() {
    return endDate;
  }

  public RestVirtualKey getVirtualKey() {
    return virtualKey;
  }

  public Long getOtaId() {
    return otaId;
  }

  public String getExtId() {
    return extId;
  }

  public RestVehicle getVehicle() {
    return vehicle;
  }

  public String getKeyArgs() {
    return keyArgs;
  }

  public String getKeySensitiveArgs() {
    return keySensitiveArgs;
  }

  public RestVehicleSynthesis getVehicleSynthesis() {
    return vehicleSynthesis;
  }
}
